/*
 * Holds the data needed for one salvage: a keyed storage map, a task to run after salvaging, and a
 * salvage service created in the constructor.
 */
package com.quaderio;

public class SalvageDetailModel {
    public Task task;
    public SalvageService policy;
    public final AffinityMonsterDataMap storage;

    public SalvageDetailModel(AffinityMonsterDataMap storage) {
        this.policy = SalvageServiceImpl.create();
        this.storage = storage;
    }
}
