package com.quaderio;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Numbers by key. A key that holds no number reads as -1.
 *
 * @param <K> the key
 */
public class ValueMap<K> {
    private final Map<K, Double> values = new LinkedHashMap<>();

    /** The key's number, or -1 when it has none. */
    public double get(K key) {
        Double value = values.get(key);
        return value != null ? value : -1;
    }

    public void put(K key, double value) {
        values.put(key, value);
    }

    public void remove(K key) {
        values.remove(key);
    }

    /** The keys that hold a number, in the order they were put. */
    public Iterable<K> keys() {
        return values.keySet();
    }
}
