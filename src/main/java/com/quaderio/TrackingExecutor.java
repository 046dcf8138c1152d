package com.quaderio;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Wraps another executor service and forwards execute calls. Will only execute onFinished when all Runnables have finished and no more Runnables are requested to be
 * executed. An Executor wrapped by a trackingExecutor must never be disposed, or the onFinished call will never be executed. Using a TrackingExecutor twice is
 * unsupported and will crash.
 */
public class TrackingExecutor implements Executor {
    /**
     * Guards closed, onFinished and every change to pending.
     */
    private final Object lock = new Object();
    private final Set<Runnable> pending = new HashSet<Runnable>();
    private volatile boolean closed;
    /**
     * Set by the last tracked task so a close arriving afterwards still fires onFinished.
     */
    private volatile boolean finished;
    private Task onFinished;

    private final TaskExecutor executor;

    public TrackingExecutor(TaskExecutor executor) {
        this.executor = Preconditions.checkNotNull(executor);
    }

    /**
     * Stop accepting new execute calls and prepare to execute onFinished when all other Runnables have finished. TrackingExecutor must not be used after being
     * closed.
     */
    public void close(Task onFinished) {
        synchronized (lock) {
            closed = true;
            // Assigned before the empty check so a task finishing later finds it set.
            this.onFinished = Preconditions.checkNotNull(onFinished);

            synchronized (pending) {
                // Fires immediately when nothing is in flight; otherwise the last finishing task
                // fires it.
                if (finished || pending.size() == 0) {
                    onFinished.execute();
                }
            }
        }
    }

    @Override
    public void execute(final Runnable runnable) {
        synchronized (lock) {
            if (closed) {
                // Any execute after close is rejected, which is what makes reuse crash.
                throw new IllegalStateException();
            }
            Runnable tracked = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } finally {
                        synchronized (lock) {
                            // Each wrapper is added exactly once, so a failed remove means the set
                            // was corrupted.
                            if (!pending.remove(this)) {
                                throw new IllegalStateException("Unable to remove");
                            }
                            // Only fires once closed; while open, an empty set just waits for more
                            // work or close.
                            if (pending.size() == 0 && closed) {
                                finished = true;
                                onFinished.execute();
                            }
                        }
                    }
                }
            };
            // Added before handing off so a task that finishes instantly can still remove itself.
            pending.add(tracked);
            executor.execute(tracked);
        }
    }

}
