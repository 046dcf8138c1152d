package com.quaderio;

import com.quaderio.concurrency.ThreadUtils;

import java.util.concurrent.Semaphore;

/**
 * The shared queue used when no GL context executor exists: every task runs on the render thread,
 * which holds the implicit GL context.
 */
public final class FallbackTaskQueue implements TaskQueue {
    private static final FallbackTaskQueue INSTANCE = new FallbackTaskQueue();

    private FallbackTaskQueue() {
    }

    public static TaskQueue get() {
        return INSTANCE;
    }

    @Override
    public void post(final Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
            return;
        }
        final Semaphore done = new Semaphore(0);
        ThreadUtils.runOnMainThread(() -> {
            try {
                runnable.run();
            } finally {
                done.release();
            }
        });
        done.acquireUninterruptibly();
    }

    @Override
    public void runOnGlThread(final Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }
}
