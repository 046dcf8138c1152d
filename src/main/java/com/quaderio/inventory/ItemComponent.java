/*
 * Contract for components held by an Item: copyable, serializable, compared through equals, and
 * supplying an optional key and description.
 */
package com.quaderio.inventory;

import com.quaderio.Copyable;

import java.io.Serializable;

/**
 * A component associated with an {@link Item}.
 */
public interface ItemComponent<T extends ItemComponent<?>> extends Copyable<T>, Serializable {
    @Override
    boolean equals(Object object);

    /**
     * A null key leaves the component out of Item.appendKey and so out of Inventory.computeHash.
     */
    String getKey();

    /**
     * A null description leaves the component out of Item.toString.
     */
    String describe();

    /**
     * Helper with default implementations of the component calls.
     */
    public abstract static class ItemComponentAdapter<T extends ItemComponent<?>> implements ItemComponent<T> {
        @Override
        public String describe() {
            return null;
        }

        /**
         * Throws by default, so every subclass must override equals or Item.equals fails on it.
         */
        @Override
        public boolean equals(Object object) {
            throw new UnsupportedOperationException("This must be implemented, class=" + getClass());
        }

        @Override
        public String getKey() {
            return null;
        }
    }
}
