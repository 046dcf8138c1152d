/*
 * Adapts a Task to a Runnable whose run just calls the task's execute.
 */
package com.quaderio;

final class ErrorReportRunnable implements Runnable {
    private final Task target;

    private ErrorReportRunnable(Task target) {
        this.target = target;
    }

    static Runnable wrap(Task target) {
        return new ErrorReportRunnable(target);
    }

    @Override
    public void run() {
        target.execute();
    }
}
