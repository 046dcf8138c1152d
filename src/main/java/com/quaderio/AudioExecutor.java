/*
 * Runs tasks on a thread pool whose work queue is an unbounded LinkedBlockingQueue. Because that
 * queue always accepts work, the pool stays at corePoolSize threads, and maximumPoolSize only
 * matters if a handler is invoked. A wake lock, when given, is taken from its producer on the
 * worker thread as each task starts and closed when the task finishes. The three rejection
 * handlers are offered as constants for the constructors.
 */
package com.quaderio;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose tasks wait in an unbounded queue; built with a wake lock, each task runs
 * while the lock is held.
 */
public class AudioExecutor extends ThreadPoolExecutor {
    /** Refuses a task by throwing. */
    public static final RejectedExecutionHandler DEFAULT_POLICY = new ThreadPoolExecutor.AbortPolicy();
    /** Drops a refused task. */
    public static final RejectedExecutionHandler DEFAULT_HANDLER = new ThreadPoolExecutor.DiscardPolicy();
    /** Puts a refused task back on the queue, unless the pool is shut down. */
    public static final RejectedExecutionHandler DEFAULT_QUEUE = (task, executor) -> {
        // On the unbounded queue this class builds, offer never fails for lack of room, so here
        // the throw comes only from a shut-down pool.
        if (executor.isShutdown() || !executor.getQueue().offer(task)) {
            throw new RejectedExecutionException("Task " + task + " rejected from " + executor);
        }
    };

    private final Action.Producer<AutoCloseable> wakeLock;

    public AudioExecutor(ThreadFactory threadFactory, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), threadFactory, handler);
        // With no lock producer, execute hands every task straight to the pool.
        this.wakeLock = null;
    }

    public AudioExecutor(Action.Producer<AutoCloseable> wakeLock, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), handler);
        this.wakeLock = wakeLock;
    }

    public AudioExecutor(Action.Producer<AutoCloseable> wakeLock, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), threadFactory, DEFAULT_POLICY);
        this.wakeLock = wakeLock;
    }

    @Override
    public void execute(final Runnable command) {
        // A null command goes to the superclass, which throws NullPointerException, rather than
        // being wrapped.
        if (wakeLock == null || command == null) {
            super.execute(command);
            return;
        }
        super.execute(() -> {
            // The lock is taken when the task starts on its worker, not when it is submitted; a
            // null lock is allowed and skipped at close.
            final AutoCloseable lock = wakeLock.get();
            try {
                command.run();
            } finally {
                if (lock != null) {
                    try {
                        lock.close();
                    } catch (Exception e) {
                        // A failed close is rethrown unchecked after the task has run, so it
                        // escapes the task's run method.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
