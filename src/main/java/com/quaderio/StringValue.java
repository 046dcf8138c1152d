package com.quaderio;

/** Holds a string value. */
public interface StringValue {
    /** The value, or null. */
    String c();
}
