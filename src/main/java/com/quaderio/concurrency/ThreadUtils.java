package com.quaderio.concurrency;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.Throwables;
import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;

/**
 * Utility methods for threads
 */
public class ThreadUtils {
    private static final Log log = new Log(ThreadUtils.class);
    private static Thread mainThread;

    /**
     * Which thread a task should run on
     */
    public enum ThreadPreference {
        ANY,
        MAIN,
    }

    /**
     * Reports a call made off the main thread once the main thread is known, and throws on
     * {@code AppConfig.isDesktop} builds.
     */
    public static void assertMainThread() {
        // Checks run only on desktop builds and only after initMainThread has been called;
        // elsewhere this does nothing.
        if (AppConfig.isDesktop && mainThread != null && !isMainThread()) {
            AppUtils.logNonFatal((Throwable) new RuntimeException());
            if (AppConfig.isDesktop) {
                throw new RuntimeException();
            }
        }
    }

    public static void startThread(String threadName, Runnable task) {
        Thread thread = new Thread(task);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setName(threadName);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Records the current thread as the main thread and registers the main thread check
     */
    public static void initMainThread() {
        if (mainThread == null) {
            log.verbose("ThreadUtils, initializing main thread");
            mainThread = Thread.currentThread();
            log.verboseFormat("mainThread=%s id=%d", mainThread, mainThread.getId());
        } else {
            log.warning("Second initialization of ThreadUtils");
            // A second call moves the recorded main thread to whichever thread is calling now.
            mainThread = Thread.currentThread();
        }
        // The check is registered again on every call, not only the first.
        Gdx.a.a(ThreadUtils::assertMainThread);
        Gdx.a(mainThread);

    }

    public static boolean isMainThread() {
        // Not yet initialized
        return mainThread == null ? false : Thread.currentThread().equals(mainThread) || Gdx.b == null;
    }

    /**
     * Runs a task through the app's executor, then posts a second task to the main thread
     *
     * @param workName       name of the background work
     * @param runInOtherTask task to run in the other thread
     * @param onMainThread   task to run in the UI thread
     */
    public static void runInBackground(String workName, Runnable runInOtherTask, Runnable onMainThread) {
        App.getOverlayCache().execute(workName, () -> {
            runInOtherTask.run();
            // onMainThread is posted only if the background task returns normally; if it throws,
            // nothing is posted.
            Gdx.b.postRunnable(onMainThread);
        });
    }

    /**
     * Runs the task now when called on the main thread, otherwise posts it to the main thread if the application is
     * available.
     *
     * @param body the runnable to execute in the main thread
     */
    public static void runOnMainThread(Runnable body) {
        if (isMainThread()) {
            body.run();
        } else {
            // Off the main thread with no application set, the task is silently dropped.
            if (Gdx.b != null) {
                Gdx.b.postRunnable(body);
            }
        }
    }

    /**
     * Pauses the current thread, reporting an interruption.
     *
     * @param ms time to sleep in milliseconds
     */
    public static void sleep(long ms) {
        try {
            // On interrupt the sleep ends early and the thread's interrupt flag stays cleared
            // after reporting.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Throwables.log(e);
        }
    }
}
