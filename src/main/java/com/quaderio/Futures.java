package com.quaderio;

import java.util.concurrent.CountDownLatch;

/**
 * Values handed from one thread to another.
 */
public final class Futures {
    private Futures() {
    }

    /**
     * A value set once by one thread; {@link #get()} waits for it, and throws the failure that
     * {@link #fail} gives instead.
     */
    public static class Promise<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile T value;
        private volatile RuntimeException failure;

        public void set(T value) {
            this.value = value;
            done.countDown();
        }

        public void fail(RuntimeException failure) {
            this.failure = failure;
            done.countDown();
        }

        public T get() {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
            if (failure != null) {
                throw failure;
            }
            return value;
        }
    }
}
