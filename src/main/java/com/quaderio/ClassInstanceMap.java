package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds at most one instance of each class, keyed by the class.
 */
public class ClassInstanceMap {
    private final Map<Class<?>, Object> instances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        return (T) instances.get(type);
    }

    public synchronized <T> void put(Class<? extends T> type, T instance) {
        instances.put(type, instance);
    }

    /**
     * Same as {@link #put(Class, Object)}, with the instance typed by the class.
     */
    public synchronized <T> void set(Class<T> type, T instance) {
        instances.put(type, instance);
    }
}
