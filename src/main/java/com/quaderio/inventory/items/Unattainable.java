package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;

/**
 * Items flagged with this component can't be obtained.
 */
public class Unattainable extends ItemComponent.ItemComponentAdapter {
    @Override
    public Object copy() {
        // The component has no state, so the copy is this same instance.
        return self();
    }

    /**
     * Does the collection of items provided contain at least one {@link Unattainable} {@link Item}?
     *
     * @param items all items to query for the {@link Unattainable} component, must not be empty
     * @return true if at least one item has the {@link Unattainable} component, false otherwise
     */
    public static boolean containsUnattainable(final Array<Item> items) {
        // An empty array is refused with IllegalArgumentException rather than answered false.
        if (items.size < 1) {
            throw new IllegalArgumentException("Must contain at least one item");
        }
        // Check if there is an Unattainable
        final int size = items.size;
        for (int i = 0; i < size; i++) {
            // Stops at the first match, so the rest of the array is not read.
            if (items.get(i).has(Unattainable.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if an {@link Item} has the Unattainable component
     *
     * @param item the {@link Item} to check for the {@link Unattainable} component
     * @return true if the {@link Item} has the {@link Unattainable} component, false otherwise
     */
    public static boolean isUnattainable(final Item item) {
        // Unlike containsUnattainable, this has no input checks of its own.
        return item.has(Unattainable.class);
    }

    @Override
    public boolean equals(final Object o) {
        // All instances are equal, since the component carries no fields.
        return o instanceof Unattainable;
    }

    public Unattainable self() {
        return this;
    }
}
