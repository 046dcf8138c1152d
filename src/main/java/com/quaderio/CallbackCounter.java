package com.quaderio;

/**
 * Runs its callbacks once a number of pending calls have all come in. Each {@link #increment()}
 * adds a pending call and each {@link #invoke()} completes one; the callbacks run when none is left.
 */
public class CallbackCounter {
    private final Callback[] callbacks;
    private int pending;
    private boolean done;

    public CallbackCounter(int pending, Callback... callbacks) {
        if (pending < 0) {
            throw new IllegalArgumentException("pending must not be negative");
        }
        this.pending = pending;
        this.callbacks = callbacks != null ? callbacks : new Callback[0];
    }

    public synchronized void increment() {
        if (done) {
            throw new IllegalStateException("Already completed");
        }
        pending++;
    }

    public void invoke() {
        synchronized (this) {
            if (done) {
                throw new IllegalStateException("Already completed");
            }
            if (--pending > 0) {
                return;
            }
            done = true;
        }
        for (Callback callback : callbacks) {
            Callback.Runner.run(callback);
        }
    }

    public synchronized int getPending() {
        return pending;
    }
}
