/*
 * Runs app tasks on a pooled AudioExecutor created at construction. execute and submit forward to
 * the pool and catch RejectedExecutionException, so tasks given after dispose are dropped silently
 * and submit then returns null. Callers of submit must handle a null Future.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;

import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Executes Runnables in an internal thread pool.
 */
public class TaskExecutor implements Resettable {
    private final App context;
    private final AbstractExecutorService executor;

    public TaskExecutor(App context) {
        this.context = Preconditions.checkNotNull(context);
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The maximum thread count is eight per processor, clamped to the range 16–32. Two
        // processors give max(16, min(32, 16)) = 16, and eight processors give 64, clamped to 32.
        // The pool also gets a core size of 16 and a 60-second keep-alive.
        int threads = Math.max(16, Math.min(32, availableProcessors * 8));
        this.executor = new AudioExecutor(AppUtils.threadFactory(), 16, threads, 60L, TimeUnit.SECONDS, AudioExecutor.DEFAULT_POLICY);
    }

    @Override
    public void dispose() {
        executor.shutdown();
    }

    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // Happens if the executor has been shut down
        }
    }

    public <T> Future<T> submit(Callable<T> task) {
        try {
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
            // Happens if the executor has been shut down
            return null;
        }
    }
}
