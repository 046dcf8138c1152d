/*
 * Item component counting how many of an item is held, alongside a fixed maxQuantity and
 * purchasableAmount.
 */
package com.quaderio.inventory.items;

import com.quaderio.inventory.ItemComponent;

public final class Quantity extends ItemComponent.ItemComponentAdapter {
    /**
     * Mutable count starting at 0, and the only field setQuantity changes.
     */
    private int quantity;

    public final int maxQuantity;
    public final int purchasableAmount;

    public Quantity(final int maxQuantity, final int purchasableAmount) {
        this.maxQuantity = maxQuantity;
        this.purchasableAmount = purchasableAmount;
    }

    private Quantity() {
        this.maxQuantity = 0;
        this.purchasableAmount = 0;
    }

    @Override
    public Quantity copy() {
        // The constructor does not take the count, so it is carried over separately.
        final Quantity quantity = new Quantity(this.maxQuantity, this.purchasableAmount);
        quantity.quantity = this.quantity;
        return quantity;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Quantity) {
            final Quantity q = (Quantity) obj;
            // Equal only when the count and both limits all match.
            return this.quantity == q.quantity
                    && this.maxQuantity == q.maxQuantity
                    && this.purchasableAmount == q.purchasableAmount;
        }
        return false;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(final int quantity) {
        this.quantity = quantity;
    }
}
