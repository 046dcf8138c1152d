package com.quaderio;

/**
 * A long that can be changed in place, e.g. while it is held in a map.
 */
public class LongHolder {
    public long value;

    public LongHolder(long value) {
        this.value = value;
    }
}
