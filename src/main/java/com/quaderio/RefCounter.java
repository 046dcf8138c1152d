package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts references to keys; a key whose count reaches zero is dropped.
 */
public class RefCounter<T> {
    private final Map<T, Integer> counts = new HashMap<T, Integer>();

    /** Adds a reference and returns the new count. */
    public synchronized int increment(T key) {
        final int count = get(key) + 1;
        counts.put(key, count);
        return count;
    }

    /** Removes a reference and returns the new count, which is negative for a key never counted. */
    public synchronized int decrement(T key) {
        final int count = get(key) - 1;
        if (count > 0) {
            counts.put(key, count);
        } else {
            counts.remove(key);
        }
        return count;
    }

    public synchronized int get(T key) {
        final Integer count = counts.get(key);
        return count == null ? 0 : count;
    }
}
