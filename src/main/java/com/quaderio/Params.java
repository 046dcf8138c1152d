package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values describing something for display; a missing name reads as null.
 */
public class Params {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public Params put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public Object get(String name) {
        return values.get(name);
    }

    /** The value under name, or fallback when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(String name, T fallback) {
        final Object value = values.get(name);
        return value != null ? (T) value : fallback;
    }
}
