/*
 * Pairs a public, mutable string key and value set at construction.
 */
package com.quaderio;

/**
 * A string key-value pair.
 */
public abstract class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
