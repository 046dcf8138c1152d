// Stand-in for the libGDX engine fork: a map that compares keys by identity.
package com.badlogic.gdx.utils;

import java.util.IdentityHashMap;
import java.util.Map;

public class IdentityMap<K, V> {
    private final Map<K, V> map = new IdentityHashMap<K, V>();
    public int size;

    public V b(Object key) {
        return map.get(key);
    }

    public V get(Object key) {
        return b(key);
    }

    /** Returns the value for the key, or null. */
    public V c(Object key) {
        return b(key);
    }

    public boolean a(Object key) {
        return map.containsKey(key);
    }

    public V a(K key, V value) {
        V old = map.put(key, value);
        size = map.size();
        return old;
    }

    public V put(K key, V value) {
        return a(key, value);
    }

    public V remove(Object key) {
        V old = map.remove(key);
        size = map.size();
        return old;
    }

    public void a() {
        map.clear();
        size = 0;
    }

    /** Returns a copy of this map. */
    public IdentityMap<K, V> b() {
        IdentityMap<K, V> copy = new IdentityMap<K, V>();
        copy.map.putAll(map);
        copy.size = size;
        return copy;
    }

    public Iterable<V> e() {
        return new MapView<V, V>(map.values(), v -> v, this::sync);
    }

    private void sync() {
        size = map.size();
    }

    public Iterable<V> values() {
        return e();
    }

    public Iterable<b<K, V>> d() {
        return new MapView<Map.Entry<K, V>, b<K, V>>(map.entrySet(), entry -> {
            b<K, V> e = new b<K, V>();
            e.key = e.a = entry.getKey();
            e.value = e.b = entry.getValue();
            return e;
        }, this::sync);
    }

    public Iterable<b<K, V>> entries() {
        return d();
    }

    public static class Entry<K, V> {
        public K key;
        public V value;
    }

    /** An entry or pair: a is the key, b the value. */
    public static class b<K, V> extends Entry<K, V> {
        public K a;
        public V b;
    }
}
