package com.quaderio;

/**
 * Callback that receives a single value
 */
public interface ValueListener<T> {
    /**
     * Called with the single value being delivered.
     */
    void accept(T t);
}
