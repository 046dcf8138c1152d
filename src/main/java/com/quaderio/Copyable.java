package com.quaderio;

/**
 * An object that can make a copy of itself. By default the copy is this same instance, so objects
 * that do not override copy() are shared between the original and its copy.
 */
public interface Copyable<T> {
    @SuppressWarnings("unchecked")
    default T copy() {
        return (T) this;
    }

    /**
     * Returns the copy as a plain object.
     */
    default Object copyAsObject() {
        return copy();
    }

    /**
     * Returns the copy as a plain object.
     */
    default Object copyObject() {
        return copy();
    }

    /**
     * Returns the copy as a plain object.
     */
    default Object duplicate() {
        return copy();
    }
}
