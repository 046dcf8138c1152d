package com.quaderio;

/**
 * Adapts a Task to Runnable so it can run inside scene actions.
 */
final class CallbackRunnable2 implements Runnable {
    private final Task callback;

    private CallbackRunnable2(Task callback) {
        this.callback = callback;
    }

    static Runnable wrap(Task callback) {
        return new CallbackRunnable2(callback);
    }

    @Override
    public void run() {
        callback.execute();
    }
}
