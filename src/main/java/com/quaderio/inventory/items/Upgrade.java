package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

/**
 * {@link Upgrade} indicates an item is an upgraded version of another item.
 */
public final class Upgrade extends ItemComponent.ItemComponentAdapter {
    /**
     * Identifies which item this item acts as an upgrade for.
     */
    public final String itemId = null;

    @Override
    public Object copy() {
        return self();
    }

    private Upgrade() {
    }

    @Override
    public boolean equals(final Object o) {
        // The cast throws ClassCastException for a non-Upgrade argument, and a null itemId or null
        // argument throws NullPointerException.
        return ((Upgrade) o).itemId.equals(itemId);
    }

    public Upgrade self() {
        return this;
    }
}
