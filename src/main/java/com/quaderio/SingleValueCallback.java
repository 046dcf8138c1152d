package com.quaderio;

/**
 * A callback that receives one value.
 */
public interface SingleValueCallback<T> {
    void accept(T value);

    /**
     * Same as {@link #accept(Object)}.
     */
    default void a(T value) {
        accept(value);
    }
}
