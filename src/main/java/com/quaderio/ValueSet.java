package com.quaderio;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of values that several threads may add to and remove from.
 */
public class ValueSet<T> {
    private final Set<T> values = new HashSet<>();

    public synchronized boolean add(T value) {
        return values.add(value);
    }

    public synchronized boolean remove(T value) {
        return values.remove(value);
    }
}
