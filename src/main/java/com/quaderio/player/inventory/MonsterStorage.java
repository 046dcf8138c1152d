package com.quaderio.player.inventory;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

/**
 * A page within the player's monster storage.
 */
public class MonsterStorage implements Serializable {

    /**
     * Unique id of this page in storage.
     */
    public final int id;

    /**
     * Count of monsters on this page. These are regardless of if they're cached in the {@link #monsters} array.
     */
    private int quantity;

    /**
     * Capacity of this page.
     */
    private int capacity;

    private boolean invalidMonsterSize;

    private Array<PlayerMonster> monsters;

    public MonsterStorage(int id, int quantity, int capacity) {
        this.id = id;
        this.quantity = quantity;
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Gets the quantity of monsters on this page. If the list of monsters is available and its size is valid,
     * we return the actual size of the list.
     */
    public int getQuantity() {
        // The cached list size is used only when the list exists and the last setQuantity agreed
        // with it. Otherwise the stored count is returned.
        return monsters == null || invalidMonsterSize ? quantity : monsters.size;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        // Flag a mismatch between the cached monsters and the new quantity
        invalidMonsterSize = monsters == null || monsters.size != quantity;
    }
}
