/*
 * Runnable wrapper whose run calls close on the held callbacks; the base warning timeline
 * schedules it after HideRunnable.
 */
package com.quaderio;

/**
 * Calls the close callback.
 */
final class ExitRunnable implements Runnable {
    private final WarningCallbacks callbacks;

    private ExitRunnable(WarningCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    static Runnable create(WarningCallbacks callbacks) {
        return new ExitRunnable(callbacks);
    }

    @Override
    public void run() {
        callbacks.close();
    }
}
