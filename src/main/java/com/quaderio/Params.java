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
}
