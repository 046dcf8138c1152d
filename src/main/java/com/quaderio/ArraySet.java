package com.quaderio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set kept in insertion order in a list, for small sets that are iterated often.
 */
public class ArraySet<T> implements Iterable<T> {
    private final List<T> items = new ArrayList<>();

    /**
     * False when the item is already in the set.
     */
    public boolean add(T item) {
        if (items.contains(item)) {
            return false;
        }
        return items.add(item);
    }

    /**
     * False when the item is not in the set.
     */
    public boolean remove(T item) {
        return items.remove(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
