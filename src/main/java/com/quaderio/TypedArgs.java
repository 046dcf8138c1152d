package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/** Arguments passed on by their type; each type holds at most one value. */
public class TypedArgs {
    private final Map<Class<?>, Object> values = new HashMap<>();

    public <T> TypedArgs(Class<T> type, T value) {
        values.put(type, value);
    }

    /** The value given for the type, or null. */
    public <T> T get(Class<T> type) {
        return type.cast(values.get(type));
    }
}
