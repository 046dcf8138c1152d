/*
 * Bundles what the salvage screens share: the given monster source, a SalvageService created for
 * each context, and the OwnedItemSource from App.
 */
package com.quaderio;

public class SalvageContext {
    public final MonsterCollectionAdapter.MonsterSource listener;
    public SalvageService state = SalvageServiceImpl.create();
    public OwnedItemSource service = App.getManager(OwnedItemSource.class);

    public SalvageContext(MonsterCollectionAdapter.MonsterSource listener) {
        this.listener = listener;
    }
}
