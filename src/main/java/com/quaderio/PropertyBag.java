package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of any type; a missing name reads as null.
 */
public class PropertyBag {
    private final Map<String, Object> fields = new HashMap<String, Object>();

    public synchronized void put(String name, Object value) {
        fields.put(name, value);
    }

    public synchronized Object getField(String name) {
        return fields.get(name);
    }
}
