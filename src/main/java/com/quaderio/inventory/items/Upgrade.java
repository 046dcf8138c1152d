package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

import java.util.Objects;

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
        // A null or non-Upgrade argument is never equal, and null itemIds compare safely.
        if (!(o instanceof Upgrade)) {
            return false;
        }
        return Objects.equals(((Upgrade) o).itemId, itemId);
    }

    public Upgrade self() {
        return this;
    }
}
