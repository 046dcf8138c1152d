package com.quaderio.gl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.ContextManager;
import com.quaderio.Preconditions;
import com.quaderio.GlContext;
import com.quaderio.TaskQueue;
import com.quaderio.app.AppUtils;
import com.quaderio.bwk;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.Disposable;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/** Asynchronous OpenGL explicit-context task execution. */
public class GLContextExecutor implements TaskQueue, Disposable {
    private static final Log log = new Log(GLContextExecutor.class);

    /**
     * BACKGROUND_THREAD runs tasks on a worker that owns a second GL context. RENDER_THREAD runs
     * them on the main thread, which holds the implicit context.
     */
    enum Mode {
        BACKGROUND_THREAD,
        RENDER_THREAD
    }

    /**
     * Volatile because the worker's loop reads this flag while another thread sets it.
     */
    private volatile boolean disposed;
    private volatile boolean initialized;
    private volatile Mode mode;

    private ContextThread contextThread;
    private GlContext glContext;

    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();

    /** Stops the worker thread, which then releases the explicit GL context. */
    @Override
    public synchronized void dispose() {
        // Disposing twice throws an exception. Calling this before initialize leaves mode null,
        // and the switch then throws.
        if (disposed) {
            throw new IllegalStateException();
        }

        log.verbose("Disposing");
        disposed = true;

        switch (mode) {
            case BACKGROUND_THREAD:
                // The interrupt wakes the worker from taskQueue.take(). It then sees disposed,
                // leaves the loop and hands the context back for release.
                contextThread.interrupt();
                break;
            case RENDER_THREAD:
                break;
        }
    }

    /**
     * Runs on the GL thread of the current mode. In background mode the task is only queued, on the render thread it is awaited.
     *
     * @param runnable Code to run.
     */
    public void runOnGlThread(final Runnable runnable) {
        // The behaviour is the reverse of post: background mode only queues the task, while render
        // mode blocks until the main thread has run it.
        switch (mode) {
            case BACKGROUND_THREAD:
                taskQueue.add(runnable);
                break;

            case RENDER_THREAD:
                // Released in finally, so the caller wakes even if the task throws. Calling this
                // from the main thread in render mode blocks while waiting for itself.
                final Semaphore semaphore = new Semaphore(0);
                ThreadUtils.runOnMainThread(() -> {
                    try {
                        runnable.run();
                    } finally {
                        semaphore.release();
                    }
                });

                semaphore.acquireUninterruptibly();
                break;
        }
    }

    /**
     * Runs on either the explicit-context GL thread, or the implicit context requiring GL thread, as applicable.
     *
     * @param runnable Code to run.
     */
    @Override
    public void post(final Runnable runnable) {
        switch (mode) {
            case BACKGROUND_THREAD:
                // Blocks the caller until the worker has run the task. If the worker has stopped,
                // the semaphore is never released and the caller waits forever.
                final Semaphore semaphore = new Semaphore(0);
                taskQueue.add(() -> {
                    try {
                        runnable.run();
                    } finally {
                        semaphore.release();
                    }
                });

                semaphore.acquireUninterruptibly();
                break;

            case RENDER_THREAD:
                runOnGlThread(runnable);
                break;
        }
    }

    /** Initialize and create a new background GL thread with explicit GL context. Falls back to using the render thread. */
    public synchronized void initialize() {
        // Only one initialization is allowed; a second call throws.
        if (initialized) {
            throw new IllegalStateException();
        }

        log.verbose("Initializing");

        try {
            // A failure here, or when the worker fails to bind, lands in the catch block and falls
            // back to the render thread.
            glContext = Gdx.g.getContextManager().c();
            log.verbose("Context was created");

            contextThread = new ContextThread();
            contextThread.setName("ContextExecutor");
            contextThread.start();

            log.verbose("Wait for boot up");
            // Waits until the worker has tried to bind the context, and throws if binding failed,
            // so background mode is chosen only with a bound context.
            contextThread.awaitInitialized();

            log.verbose("Initialization complete");
            log.verbose("Thread was started");
            setMode(GLContextExecutor.Mode.BACKGROUND_THREAD);
            mode = Mode.BACKGROUND_THREAD;
        } catch (final ContextManager.GLContextException exception) {
            AppUtils.logNonFatal(exception);

            log.warning("Failed to create secondary context");

            // Both are cleared so no stale context or thread stays around in render mode.
            contextThread = null;
            glContext = null;

            setMode(Mode.RENDER_THREAD);
        }

        // Set on both paths, so a failed secondary context still counts as initialized.
        initialized = true;
    }

    private void setMode(Mode mode) {
        log.verboseFormat("Mode set to %s", mode);
        this.mode = Preconditions.copy(mode);
    }

    public class ContextThread extends Thread {
        volatile boolean initialized;
        volatile boolean failed;

        private final Semaphore initLatch = new Semaphore(0);

        ContextThread() {
            // As a daemon, this worker never keeps the process alive.
            setDaemon(true);
            setPriority(Thread.MAX_PRIORITY);
            setName("ContextExecutor");
        }

        @Override
        public void run() {
            log.verbose("onRun");

            try {
                try {
                    log.verbose("Validating");
                    // The context must be bound on this thread before any task runs. A failure
                    // sets failed, and the finally block still releases the latch so the waiting
                    // initialize call returns.
                    glContext.validate();

                    log.verbose("Binding");
                    glContext.bind();
                } catch (final ContextManager.GLContextException glError) {
                    log.error("GLContextException during initialize, falling back");
                    failed = true;
                    return;
                } finally {
                    // Runs on both success and failure, so awaitInitialized never waits forever.
                    initialized = true;

                    log.verbose("Initialized, releasaing");
                    initLatch.release();
                }

                // Task loop.
                while (!disposed) {
                    try {
                        final Runnable task = taskQueue.take();
                        // The context is checked again before every task; a failure switches to
                        // the render thread, hands this task and any queued ones to the main
                        // thread, and ends the loop through the outer catch.
                        try {
                            glContext.validate();
                        } catch (final ContextManager.GLContextException glError) {
                            setMode(Mode.RENDER_THREAD);
                            ThreadUtils.runOnMainThread(() -> task.run());
                            throw glError;
                        }
                        task.run();
                    } catch (final InterruptedException exception) {
                        // Ignore. see below.
                    } catch (final RuntimeException exception) {
                        log.error("Task threw an exception");
                    }
                }
                // InterruptedException implies disposal, immediately continue to release the gl context.
            } catch (final ContextManager.GLContextException glError) {
                bwk.a(glError);
                Runnable pending;
                while ((pending = taskQueue.poll()) != null) {
                    final Runnable pendingTask = pending;
                    ThreadUtils.runOnMainThread(() -> pendingTask.run());
                }
            } finally {
                // The context was bound only if failed is false, so only then is its release
                // handed to the main thread.
                if (!failed) {
                    ThreadUtils.runOnMainThread(() -> Gdx.g.getContextManager().a(glContext));
                }
            }
        }

        /**
         * Throws if the worker failed to bind, so the caller can fall back to the render thread.
         */
        void awaitInitialized() throws ContextManager.GLContextException {
            initLatch.acquireUninterruptibly();

            if (failed) {
                throw new ContextManager.GLContextException("Unable to initialize");
            }
        }
    }
}
