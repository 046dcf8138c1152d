/*
 * Wraps a HashMap with boxed Long keys, so each call autoboxes its key. get returns null both for
 * a missing key and for a key mapped to null; containsKey tells the two apart.
 */
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from long keys to values.
 */
public class LongKeyMap<V> {
    private final Map<Long, V> map = new HashMap<>();

    public boolean containsKey(long key) {
        return map.containsKey(key);
    }

    public V get(long key) {
        return map.get(key);
    }

    public V put(long key, V value) {
        return map.put(key, value);
    }

    public V remove(long key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }
}
