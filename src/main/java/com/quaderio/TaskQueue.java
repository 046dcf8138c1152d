package com.quaderio;

/**
 * Runs tasks on the thread that holds a GL context.
 */
public interface TaskQueue {
    /** Runs the task on the GL thread and returns once it has run. */
    void post(Runnable runnable);

    /** Hands the task to the GL thread. */
    void runOnGlThread(Runnable runnable);

    default void run(Runnable runnable) {
        post(runnable);
    }

    default void add(Runnable runnable) {
        runOnGlThread(runnable);
    }

    default void addPreUpdateTask(Runnable runnable) {
        runOnGlThread(runnable);
    }

    default void execute(Runnable runnable) {
        runOnGlThread(runnable);
    }
}
