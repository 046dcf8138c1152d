/*
 * Adapts a Task to Runnable for places that expect one, such as an action sequence.
 */
package com.quaderio;

final class TaskRunnable implements Runnable {
    private final Task callback;

    private TaskRunnable(Task callback) {
        this.callback = callback;
    }

    static Runnable wrap(Task callback) {
        return new TaskRunnable(callback);
    }

    @Override
    public void run() {
        callback.execute();
    }
}
