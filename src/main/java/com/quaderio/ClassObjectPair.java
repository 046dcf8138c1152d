/*
 * Pairs a required, non-null class with a value that may be null.
 */
package com.quaderio;

public class ClassObjectPair {
    public final Class<?> type;
    public final Object value;

    public ClassObjectPair(Class<?> type, Object value) {
        this.type = Preconditions.notNull(type);
        this.value = value;
    }
}
