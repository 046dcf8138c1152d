// Stand-in for the libGDX engine fork: a map of int keys to values.
package com.badlogic.gdx.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class IntMap<V> {
    private final Map<Integer, V> map = new LinkedHashMap<Integer, V>();
    public int size;

    public IntMap() {
    }

    public IntMap(int initialCapacity) {
    }

    /** Returns the value for the key, or null. */
    public V b(int key) {
        return map.get(key);
    }

    public V get(int key) {
        return b(key);
    }

    public boolean a(int key) {
        return map.containsKey(key);
    }

    public boolean containsKey(int key) {
        return a(key);
    }

    /** Whether the value is in the map, compared by identity or by equals. */
    public boolean a(Object value, boolean identity) {
        for (V v : map.values()) {
            if (identity || value == null ? v == value : value.equals(v)) {
                return true;
            }
        }
        return false;
    }

    public V a(int key, V value) {
        V old = map.put(key, value);
        size = map.size();
        return old;
    }

    public V put(int key, V value) {
        return a(key, value);
    }

    /** Removes the key, returning its value. */
    public V c(int key) {
        V old = map.remove(key);
        size = map.size();
        return old;
    }

    public V remove(int key) {
        return c(key);
    }

    public void a() {
        map.clear();
        size = 0;
    }

    public void clear() {
        a();
    }

    /** Returns the values. */
    public Iterable<V> c() {
        return new MapView<V, V>(map.values(), v -> v, this::sync);
    }

    private void sync() {
        size = map.size();
    }

    public Iterable<V> values() {
        return c();
    }

    /** Returns the entries. */
    public Iterable<b<V>> b() {
        return new MapView<Map.Entry<Integer, V>, b<V>>(map.entrySet(), entry -> {
            b<V> e = new b<V>();
            e.key = e.a = entry.getKey();
            e.value = e.b = entry.getValue();
            return e;
        }, this::sync);
    }

    /** An entry: a is the key, b the value. */
    public static class b<V> {
        public int a;
        public V b;
        public int key;
        public V value;
    }
}
