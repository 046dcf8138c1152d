// Stand-in for the libGDX engine fork: a map of object keys to int values.
package com.badlogic.gdx.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectIntMap<K> {
    private final Map<K, Integer> map = new LinkedHashMap<K, Integer>();
    public int size;

    public ObjectIntMap() {
    }

    public ObjectIntMap(int initialCapacity) {
    }

    /** Returns the value for the key, or the default. */
    public int a(Object key, int defaultValue) {
        Integer value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public int get(Object key, int defaultValue) {
        return a(key, defaultValue);
    }

    /** Returns the value for the key, or 0. */
    public int b(Object key) {
        return a(key, 0);
    }

    public boolean a(Object key) {
        return map.containsKey(key);
    }

    public boolean containsKey(Object key) {
        return a(key);
    }

    public void b(K key, int value) {
        map.put(key, value);
        size = map.size();
    }

    public void put(K key, int value) {
        b(key, value);
    }

    /** Removes the key, returning its value or the default. */
    public int c(Object key, int defaultValue) {
        Integer old = map.remove(key);
        size = map.size();
        return old == null ? defaultValue : old;
    }

    public void a() {
        map.clear();
        size = 0;
    }

    /** Returns the keys. */
    public Iterable<K> c() {
        return new MapView<K, K>(map.keySet(), k -> k, () -> size = map.size());
    }
}
