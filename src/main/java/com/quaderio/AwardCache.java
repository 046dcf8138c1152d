package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values by key in memory, such as the awards already fetched.
 */
public class AwardCache<K, V> {
    private final Map<K, V> values = new HashMap<>();

    public synchronized V get(K key) {
        return values.get(key);
    }

    public synchronized V get(K key, V defaultValue) {
        final V value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void put(K key, V value) {
        values.put(key, value);
    }

    public synchronized void clear() {
        values.clear();
    }
}
