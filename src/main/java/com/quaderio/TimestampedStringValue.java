/*
 * Holds a string alongside the metadata and timestamp kept by TimestampedMetadata, returns the
 * string from c(), and can be copied from another instance.
 */
package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * This class wraps a String value with a map of metadata and a timestamp
 */
public class TimestampedStringValue extends TimestampedMetadata implements StringValue {
    protected String value;

    public TimestampedStringValue() {
    }

    public TimestampedStringValue(String message, Map<String, String> metaData, long timestamp) {
        super(metaData, timestamp);
        this.value = message;
    }

    /**
     * The super constructor gets a fresh HashMap and the source's timestamp b. Each source entry
     * is then put into a one key at a time, and the string value is carried over.
     */
    public TimestampedStringValue(TimestampedStringValue value) {
        super(new HashMap<String, String>(), value.b);
        for (String key : value.a.keySet()) {
            a.put(key, value.a.get(key));
        }
        this.value = value.value;
    }

    @Override
    public String c() {
        return value;
    }

    @Override
    public String toString() {
        return "[" + TimestampedStringValue.class.getSimpleName() + " value=" + value + ",  timestamp=" + b + ",  metadata=" + a + "]";
    }
}
