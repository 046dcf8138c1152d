/*
 * Runnable wrapper that forwards run to onShown on the held callbacks; the base timeline schedules
 * it through runAfter with 1.2.
 */
package com.quaderio;

/**
 * Calls the show callback.
 */
final class ShowRunnable implements Runnable {
    private final WarningCallbacks callbacks;

    private ShowRunnable(WarningCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    static Runnable create(WarningCallbacks callbacks) {
        return new ShowRunnable(callbacks);
    }

    @Override
    public void run() {
        callbacks.onShown();
    }
}
