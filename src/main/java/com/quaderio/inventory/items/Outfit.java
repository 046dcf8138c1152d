package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

/**
 * Marker component; every instance is equal to every other.
 */
public class Outfit extends ItemComponent.ItemComponentAdapter {

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof Outfit;
    }

    @Override
    public Outfit copy() {
        // Component is immutable so it doesn't need to be copied
        return this;
    }
}
