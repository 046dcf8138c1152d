package com.quaderio;

/**
 * Holders for values that another thread sets later.
 */
public final class Promises {
    private Promises() {
    }

    /** A value set once by one thread and read by others; null until set. */
    public static class Promise<T> {
        public volatile T value;

        public void set(T value) {
            this.value = value;
        }
    }
}
