/*
 * Wraps a WarningCallbacks so its close method can be scheduled as a Runnable;
 * SimpleWarningScreen's timeline uses it.
 */
package com.quaderio;

/**
 * Calls the provided close callback.
 */
final class DismissRunnable implements Runnable {
    private final WarningCallbacks callbacks;

    private DismissRunnable(WarningCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    static Runnable create(WarningCallbacks callbacks) {
        return new DismissRunnable(callbacks);
    }

    @Override
    public void run() {
        callbacks.close();
    }
}
