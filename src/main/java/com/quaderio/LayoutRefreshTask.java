/*
 * Wraps an item inventory layout in a Runnable that calls its refreshButtons when run; create is
 * the only way to build one.
 */
package com.quaderio;

import com.quaderio.app.ui.management.backpack.ItemInventoryLayout;

final class LayoutRefreshTask implements Runnable {
    private final ItemInventoryLayout layout;

    private LayoutRefreshTask(ItemInventoryLayout layout) {
        this.layout = layout;
    }

    static Runnable create(ItemInventoryLayout layout) {
        return new LayoutRefreshTask(layout);
    }

    @Override
    public void run() {
        layout.refreshButtons();
    }
}
