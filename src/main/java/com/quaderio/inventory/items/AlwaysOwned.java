/*
 * An item counts as always owned by carrying this component. Any two instances are equal, and copy
 * hands back the same object because there is no state.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;

/**
 * Marker component for items that are always owned.
 */
public class AlwaysOwned extends ItemComponent.ItemComponentAdapter {

    public static boolean allAlwaysOwned(Array<Item> items) {
        // An empty array throws rather than returning true, and the first item without the marker
        // makes the result false.
        if (items.size <= 0) {
            throw new IllegalArgumentException("Must be at least one item");
        }
        for (Item i : items) {
            if (!i.has(AlwaysOwned.class)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AlwaysOwned;
    }

    @Override
    public AlwaysOwned copy() {
        return this;
    }
}
