package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/** A map of metadata with the time it was taken. */
public abstract class TimestampedMetadata {
    /** The metadata. */
    protected Map<String, String> a;
    /** The timestamp, in milliseconds. */
    protected long b;

    protected TimestampedMetadata() {
        this(new HashMap<String, String>(), 0);
    }

    protected TimestampedMetadata(Map<String, String> metadata, long timestamp) {
        this.a = metadata;
        this.b = timestamp;
    }
}
