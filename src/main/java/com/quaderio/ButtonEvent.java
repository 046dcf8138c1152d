package com.quaderio;

/**
 * An immutable pair of a key and a value.
 */
public class ButtonEvent<K, V> {
    private final K key;
    private final V value;

    public ButtonEvent(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
