package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps insertion order in the array and uniqueness in the set; capacity values are set from
 * outside and never checked against size.
 */
public class CappedCollection<T> {

    private final Array<T> items = new Array<T>();
    private final Set<T> itemSet = new HashSet<T>();
    /**
     * One snapshot is shared across calls, so each getItems call refills it and changes arrays
     * returned earlier.
     */
    private final SnapshotArray<T> snapshot = new SnapshotArray<T>();

    private int maxCapacity;
    private int capacity;
    private int bonusCapacity;

    /**
     * Adds every item from the given iterable to this storage
     *
     * @param iter
     *            The items to use
     */
    public void addAll(Iterable<T> iter) {
        for (T t : iter) {
            add(t);
        }
    }

    /**
     * Adds the given item if it is not already present
     *
     * @param t
     *            The item to add, may be null
     */
    public void add(T t) {
        // The set rejects duplicates by equals, so adding an equal item twice keeps one entry.
        if (itemSet.add(t)) {
            items.a(t);
        }
    }

    /**
     * Removes all items from this storage
     */
    public void clear() {
        items.a();
        itemSet.clear();
    }

    /**
     * Returns a snapshot {@link Array} of this storage
     *
     * @return A list of all objects in this storage
     */
    public SnapshotArray<T> getItems() {
        snapshot.a();
        snapshot.a(items);
        return snapshot;
    }

    /**
     * Returns the capacity of this inventory
     *
     * @return The capacity of this storage
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Gets the maximal capacity for this inventory
     *
     * @return The maximum capacity for this storage
     */
    public int getMaxCapacity() {
        return maxCapacity;
    }

    /**
     * Returns the number of items stored in this inventory
     *
     * @return The number of items in this collection
     */
    public int getSize() {
        return items.size;
    }

    /**
     * Returns the bonus capacity for this inventory
     *
     * @return The capacity bonus for this storage
     */
    public int getBonusCapacity() {
        return bonusCapacity;
    }

    /**
     * Removes the given object, if present, from this inventory
     *
     * @param t
     *            The object to remove
     */
    public void remove(T t) {
        // The set is only updated when the array removed the item, so both always hold the same
        // items.
        if (items.c(t, false)) {
            itemSet.remove(t);
        }
    }

    /**
     * Sets the capacity for this collection
     *
     * @param capacity
     *            The new capacity for the storage
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Sets the maximum capacity for this collection
     *
     * @param maxCapacity
     *            The new capacity for the storage
     */
    public void setMaxCapacity(int maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    /**
     * Sets the bonus for this inventory
     *
     * @param bonusCapacity
     *            The new bonus for this inventory
     */
    public void setBonusCapacity(int bonusCapacity) {
        this.bonusCapacity = bonusCapacity;
    }

}
