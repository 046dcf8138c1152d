/*
 * Adapts a Task into a Runnable for APIs that take a Runnable, such as scheduled actions; each run
 * calls the task's execute once.
 */
package com.quaderio;

/**
 * Converts a Task into a Runnable
 */
final class ActionRunnable implements Runnable {
    private final Task action;

    private ActionRunnable(Task action) {
        this.action = action;
    }

    static Runnable wrap(Task action) {
        return new ActionRunnable(action);
    }

    @Override
    public void run() {
        action.execute();
    }
}
