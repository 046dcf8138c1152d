package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one object per class, stored and looked up by that class.
 */
public class ObjectRegistry {
    private final Map<Class<?>, Object> objects = new HashMap<>();

    public void clear() {
        objects.clear();
    }

    public <T> T get(Class<T> key) {
        return key.cast(objects.get(key));
    }

    public <T, K extends T> void put(Class<T> key, K value) {
        objects.put(key, value);
    }
}
