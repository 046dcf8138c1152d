package com.quaderio.player.inventory;

import java.io.Serializable;

/**
 * Client side handle for an item.
 */
public class MonsterItem implements Serializable {
    /**
     * A null id is rejected at once so later lookups by id cannot hit null. Quantity is not
     * range-checked, and only the getter exposes it.
     */
    public MonsterItem(String id, int quantity) {
        if (id == null) {
            throw new NullPointerException("MonsterItem id must not be null");
        }

        this.id = id;
        this.quantity = quantity;
    }

    /**
     * The quantity of this item
     */
    private int quantity;

    /**
     * Codename of the item
     */
    public final String id;

    public int getQuantity() {
        return quantity;
    }
}
