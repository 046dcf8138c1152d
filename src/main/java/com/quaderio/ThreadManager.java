package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ThreadManager provides all threading needs for the app.
 */
public class ThreadManager implements Resettable {

    /**
     * Verbose logging is used for pool creation; the flags passed are not interpreted here.
     */
    private static final Log log = new Log("ThreadManager", true, true, true);

    /**
     * Keyed by thread ID; only presence matters, the stored value is never read.
     */
    private final LongKeyMap<Object> threadFlags = new LongKeyMap<Object>();
    private final Map<String, AbstractExecutorService> executors = new HashMap<String, AbstractExecutorService>();

    private boolean disposed;

    @Override
    public synchronized void dispose() {
        // Set before shutdown so the asserts in execute and getExecutor trip on any later use.
        disposed = true;
        for (AbstractExecutorService executor : executors.values()) {
            // shutdownNow interrupts running tasks and drops queued ones; callers get no
            // completion signal.
            executor.shutdownNow();
        }
        executors.clear();
    }

    /**
     * Inspect a thread for certain flags
     */
    public boolean isThreadFlagged(Thread thread) {
        // Unsynchronized read of a map that setThreadFlag writes from other threads.
        return threadFlags.containsKey(thread.getId());
    }

    /**
     * Run a runnable in a pool of threads
     * @see #setThreadFlag(Thread, boolean)
     */
    @Deprecated
    public void execute(String poolName, Runnable runnable) {
        assert !disposed;
        AbstractExecutorService executor = getExecutor(poolName);
        // Wraps the runnable in a new lambda, so the executor never sees the caller's instance.
        executor.execute(runnable::run);
    }

    /**
     * Set a thread property flag
     */
    public void setThreadFlag(Thread thread, boolean set) {
        if (set) {
            threadFlags.put(thread.getId(), Boolean.valueOf(true));
        } else {
            threadFlags.remove(thread.getId());
        }
    }

    /**
     * Create/Get a new executor
     * @param poolName The name of the thread pool
     */
    private synchronized AbstractExecutorService getExecutor(String poolName) {
        // Synchronized so two callers asking for the same new pool name create only one executor.
        assert !disposed;
        AbstractExecutorService executor = executors.get(poolName);
        if (executor == null) {
            log.verbose("Creating new thread; " + poolName);
            // Each named pool starts with zero core threads, grows to four, and idle threads die
            // after five seconds.
            executor = new AudioExecutor(AppUtils.threadFactory(), 0, 4, 5L, TimeUnit.SECONDS, AudioExecutor.DEFAULT_POLICY);
            executors.put(poolName, executor);
        }
        return executor;
    }

}
