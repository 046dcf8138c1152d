/*
 * Runnable wrapper that forwards run to onHidden on the held callbacks; the base warning timeline
 * schedules it before ExitRunnable.
 */
package com.quaderio;

/**
 * Calls the hide callback.
 */
final class HideRunnable implements Runnable {
    private final WarningCallbacks callbacks;

    private HideRunnable(WarningCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    static Runnable create(WarningCallbacks callbacks) {
        return new HideRunnable(callbacks);
    }

    @Override
    public void run() {
        callbacks.onHidden();
    }
}
