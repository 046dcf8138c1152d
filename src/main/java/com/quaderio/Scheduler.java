package com.quaderio;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the render thread after a delay in seconds: a timer thread waits out the delay,
 * then posts the task to the application for the next frame.
 */
public final class Scheduler {
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable runnable) {
            final Thread thread = new Thread(runnable, "Scheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** A scheduled task that can be cancelled until it runs. */
    public abstract static class DisposeTask implements Runnable {
        private int scheduledCount;
        private int cancelledCount;

        /** Drops every pending run of this task; runs already started are not stopped. */
        public synchronized void cancel() {
            cancelledCount = scheduledCount;
        }

        synchronized int nextRun() {
            return ++scheduledCount;
        }

        synchronized boolean isCancelled(final int run) {
            return run <= cancelledCount;
        }
    }

    private Scheduler() {
    }

    /** Runs the task on the render thread once the delay in seconds has passed. */
    public static void schedule(final Runnable task, final float delaySeconds) {
        final DisposeTask handle = task instanceof DisposeTask ? (DisposeTask) task : null;
        final int run = handle != null ? handle.nextRun() : 0;
        final Runnable body = () -> {
            if (handle == null || !handle.isCancelled(run)) {
                task.run();
            }
        };
        final long delayMillis = Math.max(0L, (long) (delaySeconds * 1000f));
        timer.schedule(() -> {
            if (Gdx.b != null) {
                Gdx.b.postRunnable(body);
            } else {
                body.run();
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void runLater(final Runnable task, final float delaySeconds) {
        schedule(task, delaySeconds);
    }

    public static void runAfter(final Runnable task, final float delaySeconds) {
        schedule(task, delaySeconds);
    }
}
