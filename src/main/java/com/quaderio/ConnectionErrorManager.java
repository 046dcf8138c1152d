/*
 * Runs server calls that block their caller until they succeed, turning each failure into a queued
 * retry and showing a connection-error overlay while retries are pending. A failure inside
 * executeWithRetry goes to addRetry, which counts it, queues a RetryTask and pushes the next
 * allowed run time back by 2.5 s. processNextRetry releases at most one queued task per call once
 * that time has passed, and running the task wakes the blocked caller to try again. After a
 * success the caller runs the task's onDone, onRetryComplete, which hides the overlay when no
 * retries remain.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConnectionErrorManager {

    public interface Retryable<T> {
        void execute(final Failure onFailure, final Result<T> onSuccess);
    }

    /** The failure callback of a {@link Retryable}, under the names its callers use. */
    public interface Failure extends Task.Consumer1<String> {
        default void fail(String message) {
            accept(message);
        }

        default void report(String message) {
            accept(message);
        }
    }

    /** The success callback of a {@link Retryable}, under the names its callers use. */
    public interface Result<T> extends Task.Consumer1<T> {
        default void complete(T result) {
            accept(result);
        }

        default void succeed(T result) {
            accept(result);
        }
    }

    public interface RetryTask {
        void execute(Task onDone);
    }

    private final Log log = new Log(ConnectionErrorManager.class);
    private final ConnectionErrorOverlayManager overlay;
    /**
     * Holds one task per failed attempt; addRetry adds tasks and processNextRetry takes them off
     * one at a time.
     */
    private final Queue<RetryTask> retryQueue = new LinkedBlockingQueue<>();
    private final Object lock = new Object();
    /**
     * Number of pending retries. It is read and changed under lock, goes up once per addRetry and
     * goes down once per task taken off the queue.
     */
    private volatile int retryCount;
    /**
     * Earliest time, in milliseconds, at which processNextRetry may take the next task.
     */
    private long retryDeadline;

    public ConnectionErrorManager(final ConnectionErrorOverlayManager connectionOverlay) {
        this.overlay = connectionOverlay;
        // Nothing in this class calls processNextRetry, so queued retries run only when the
        // overlay invokes this callback.
        overlay.setEventQueue(this::processNextRetry);
    }

    /**
     * Blocks the calling thread and returns the first successful result. Each pass calls the
     * retryable once. Success counts only if the result callback has run before execute returns;
     * otherwise the thread waits on that pass's fresh semaphore until the queued retry task
     * releases it.
     */
    public <T> T executeWithRetry(boolean showOverlay, final String type, final Retryable<T> retryable) {
        final ObjectUtils.Promise<T> returnValue = new ObjectUtils.Promise<>();
        final ObjectUtils.Promise<Task> proceedWithNextRetry = new ObjectUtils.Promise<>();
        while (true) {
            log.debug("Executing with blockingRetry");
            final AtomicBoolean completedSuccessfully = new AtomicBoolean();
            // Released once the retry is ready to run again
            final Semaphore semaphore = new Semaphore(0);
            // Each failure queues one retry task. When the queue runs that task, it stores its
            // onDone task and releases the permit this pass is waiting on.
            final Failure onError = message -> {
                log.debugFormat("onExecute failed, message=%s", message);
                TrackingManager.track("server_error,retry,failed", "tag", type, "message", message);
                addRetry(showOverlay, message, proceedRunnable -> {
                    log.debugFormat("Ready to run again, onComplete=%s", proceedRunnable);
                    proceedWithNextRetry.set(proceedRunnable);
                    semaphore.release();
                });
            };
            try {
                retryable.execute(onError, result -> {
                    log.debug("onExecute successful");
                    returnValue.set(result);
                    completedSuccessfully.set(true);
                });
            } catch (Exception e) {
                log.warningFormat("The blockingRetry failed all the way back to ConnectionErrorManager e=%s", e.getMessage());
                // An exception thrown by execute is handled as an ordinary failure with a "BR EX "
                // prefix, so it is retried instead of reaching the caller.
                Task.Functions.accept(onError, "BR EX " + e.getMessage());
                if (AppConfig.isDesktop) {
                    e.printStackTrace();
                }
            }
            // No tasks for the queue on success.
            log.debugFormat("onExecute finished, complete=%s", completedSuccessfully.get());
            if (completedSuccessfully.get()) {
                log.debugFormat("Calling the completionListener=%s", proceedWithNextRetry.get());
                // After a retry, this holds onRetryComplete. It runs only once the caller has
                // succeeded, not when the retry task starts, so the overlay stays up during the
                // attempt.
                Task.Functions.run(proceedWithNextRetry.get());
                return returnValue.get();
            }
            // Wait for the signal to proceed.
            log.debug("Waiting for retry");
            // Interrupts do not end this wait; the only way out is the retry task releasing the
            // permit.
            semaphore.acquireUninterruptibly();
            log.debug("Retry ready");
        }
    }

    public <T> T attempt(boolean showOverlay, final String type, final Retryable<T> retryable) {
        return executeWithRetry(showOverlay, type, retryable);
    }

    public <T> T execute(boolean showOverlay, final String type, final Retryable<T> retryable) {
        return executeWithRetry(showOverlay, type, retryable);
    }

    public <T> T request(boolean showOverlay, final String type, final Retryable<T> retryable) {
        return executeWithRetry(showOverlay, type, retryable);
    }

    public <T> T runWithRetry(boolean showOverlay, final String type, final Retryable<T> retryable) {
        return executeWithRetry(showOverlay, type, retryable);
    }

    public <T> T startTask(boolean showOverlay, final String type, final Retryable<T> retryable) {
        return executeWithRetry(showOverlay, type, retryable);
    }

    /**
     * Shows a connection-error dialog on the main thread. When its callback runs, this manager
     * registers a fresh one with the same overlay and restarts the app.
     */
    public synchronized void onTotalFailure(final String message) {
        log.verbose("Total failure, hard reset, message='%s'", message);
        ThreadUtils.runOnMainThread(
                () -> App.getOs().showDialog(Strings.connectionErrorTitle, Strings.connectionErrorMessage, null, Strings.connectionErrorButton, null, () -> {
                    log.verbose("Replacing ConnectionManager, acquiring lock");
                    synchronized (lock) {
                        log.verbose("Creating replacement");
                        // Keeps two dialogs from both resetting: only the instance that is still
                        // registered replaces itself, and a later callback just logs a warning.
                        if (App.getManager(ConnectionErrorManager.class) == this) {
                            App.putObject(new ConnectionErrorManager(overlay));
                            AppUtils.restart();
                        } else {
                            log.warning("ConnectionManager already replaced");
                        }
                    }
                }));
    }

    public void report(final String message) {
        onTotalFailure(message);
    }

    /**
     * Adds a retry to the queue that provides a callback on when its complete.
     * @param showOverlay whether the overlay is shown for the first retry
     * @param message the message to log
     * @param retryTask a task to retry
     */
    @Deprecated
    public void addRetry(final boolean showOverlay, final String message, final RetryTask retryTask) {
        // Synchronize on reads and writes to the retryCount.
        int currentCount;
        synchronized (lock) {
            // Incremented under lock so each call reads the count it produced. Only the first
            // retry of a burst, with count 1, is tracked and may show the overlay.
            currentCount = ++retryCount;
        }
        log.verboseFormat("Adding a Retry for '%s', count=%d", message, currentCount);
        resetTimer();
        retryQueue.add(retryTask);
        if (currentCount == 1) {
            TrackingManager.track("server_error,reconnect,retrying", "cause", message);
            if (showOverlay) {
                log.verbose("Showing the overlay");
                ThreadUtils.runOnMainThread(ShowOverlayTask.forOverlay(overlay));
            } else {
                log.verbose("Retrying but overlay not required");
            }
        }
        overlay.logRetry(message);
    }

    public void show(final boolean showOverlay, final String message, final RetryTask retryTask) {
        addRetry(showOverlay, message, retryTask);
    }

    public void showError(final boolean showOverlay, final String message, final RetryTask retryTask) {
        addRetry(showOverlay, message, retryTask);
    }

    /**
     * Passed as onDone to each retry task. It reads retryCount, which was already lowered when the
     * task was taken, and hides the overlay only at zero.
     */
    private void onRetryComplete() {
        // Atomic read & write of the retry counter.
        synchronized (lock) {
            log.verboseFormat("Completing a Retry, counter=%d", retryCount);
            // Disappear the UI.
            if (retryCount == 0) {
                log.verbose("Hiding the overlay");
                ThreadUtils.runOnMainThread(HideOverlayTask.forOverlay(overlay));
            }
        }
    }

    /** Process the Tasks on the queue with a 2.5 sec delay between each. */
    private void processNextRetry() {
        final long now = System.currentTimeMillis();
        if (now >= retryDeadline) {
            final RetryTask retryTask = retryQueue.poll();
            // Don't reduce counter for empty retries.
            synchronized (lock) {
                if (retryTask != null) {
                    retryCount--;
                    log.verboseFormat("Decreased counter to %d", retryCount);
                }
            }
            if (retryTask != null) {
                log.verboseFormat("Retrying %s", retryTask);
                retryTask.execute(this::onRetryComplete);
            }
        }
    }

    private void resetTimer() {
        log.verbose("Resetting the timer");
        // Example: with the deadline at 0 and now at 10000, max(10000, 2500) = 10000, so the first
        // task may run at once. A second retry at 10100 gives max(10100, 12500) = 12500, which
        // spaces the two runs 2.5 s apart.
        retryDeadline = Math.max(System.currentTimeMillis(), retryDeadline + 2500L);
    }
}
