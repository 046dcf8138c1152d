package com.quaderio;

import java.util.concurrent.CountDownLatch;

/**
 * Values handed from one thread to another.
 */
public final class Futures {
    private Futures() {
    }

    /**
     * A value set once by one thread; {@link #get()} waits for it.
     */
    public static class Promise<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile T value;

        public void set(T value) {
            this.value = value;
            done.countDown();
        }

        public T get() {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            return value;
        }
    }
}
