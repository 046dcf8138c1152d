package com.quaderio;

import com.quaderio.assetmanager.AssetQueue.AssetQueueCategory;
import com.quaderio.assets.manager.AssetOperation;
import com.quaderio.debug.Log;
import com.quaderio.resources.ResourceManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle to a background worker thread.
 */
public class AssetWorker implements Disposable {
    private static final Log log = new Log(AssetWorker.class, false, true, true);

    /**
     * For reference in naming worker threads.
     */
    private static final AtomicInteger threadCount = new AtomicInteger();
    /** Debug switch: logs how long each operation took. */
    public static boolean logTiming;

    /**
     * The context supplying the thread factory, loaders, cache and scope used when running work.
     */
    private final AssetContext context;

    /**
     * Lock to protect {@link #operation} and prevent missed signals.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Signals when {@link #operation} goes from null to non-null.
     */
    private final Condition workAvailable = lock.newCondition();

    /**
     * The current operation that we are working on. Null if we are idle and waiting for the next task.
     */
    private volatile AssetOperation operation;

    /**
     * The category of {@link #operation}.
     */
    private volatile AssetQueueCategory category;

    /**
     * True once {@link #start} has been called.
     */
    private volatile boolean started;

    /**
     * True when the disposal process has been initiated.
     */
    private volatile boolean disposed;

    /**
     * The callback to invoke after execution finishes.
     */
    private volatile Task.Consumer1<Object> callback;

    /**
     * The current thread serving this AssetWorker. Null before {@link #start()}.
     */
    private Thread thread;

    /**
     * Create an AssetWorker with which to perform work.
     *
     * @param context the AssetContext to use when running operations.
     */
    public AssetWorker(final AssetContext context) {
        this.context = Preconditions.checkNotNull(context);
    }

    /**
     * Assign an AssetOperation for execution on this AssetWorker. Once complete, the callback is invoked with the result.
     *
     * @param operation the AssetOperation to assign.
     * @param category the category of the AssetQueue that triggered the assignment.
     * @param callback the callback to execute on completion.
     */
    public void assign(final AssetOperation operation, final AssetQueueCategory category, final Task.Consumer1<Object> callback) throws IllegalStateException {
        // The lock makes the null check, the assignment and the signal one step, so the worker
        // thread cannot miss a wakeup between testing the operation and awaiting.
        lock.lock();
        try {
            if (!started) {
                throw new IllegalStateException();
            }
            if (disposed) {
                throw new IllegalStateException();
            }
            // Only one operation may be pending at a time; a second assign before the callback has
            // run is rejected.
            if (this.operation != null) {
                throw new IllegalStateException();
            }
            this.operation = operation;
            this.category = Preconditions.checkNotNull(category);
            this.callback = callback;
            // Signal under the lock; the worker only waits when the operation is null, so a signal
            // sent before it waits is not lost.
            workAvailable.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Indicate that this worker will not be given any more work and its resources may be cleared. If there is no current
     * assignment, the worker thread will exit. If there is an assignment already, the thread will continue to execute that
     * assignment and exit upon completion.
     */
    @Override
    public void dispose() {
        // Not under the lock, which the worker holds while it executes: dispose does not wait for
        // the assignment (whose loader may wait on the thread that disposes).
        if (!started) {
            throw new IllegalStateException();
        }
        if (disposed) {
            throw new IllegalStateException();
        }
        // Setting disposed before the interrupt ensures the loop sees it once the interrupted
        // await returns.
        disposed = true;
        // The interrupt wakes an idle worker from await; a worker that is mid-operation keeps
        // running until its loop checks disposed.
        thread.interrupt();
    }

    /**
     * Start the worker. Behavior of calling AssetWorker.assign is undefined until the worker is started.
     */
    public void start() throws IllegalStateException {
        lock.lock();
        try {
            if (started) {
                throw new IllegalStateException();
            }
            // The thread comes from the context's factory, not from the factory held by
            // AssetWorkerFactory.
            thread = context.getThreadFactory().newThread(() -> runLoop());
            // The counter is shared by all workers, so names are unique per process:
            // AssetQueueWorker-1, AssetQueueWorker-2, and so on.
            thread.setName("AssetQueueWorker-" + threadCount.incrementAndGet());
            // As a daemon thread, the worker never keeps the JVM alive.
            thread.setDaemon(true);
            thread.start();
            started = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Execute an asset operation. Null will be returned if the asset operation is UNLOAD.
     */
    private Object execute(final AssetOperation operation) {
        final LoaderRegistry loaders = context.getLoaders();
        final AssetDescriptor<?, ?> descriptor = Preconditions.checkNotNull(operation.getAsset());
        final AssetLoader loader = loaders.getLoader(descriptor.getType());
        // Queues whose category has showRetry report failures with the default action; all others
        // fail silently.
        final ResourceManager.ResourceFailureAction action = category.showRetry ? ResourceManager.ResourceFailureAction.DEFAULT
                : ResourceManager.ResourceFailureAction.SILENT;

        switch (operation.getAction()) {
        case LOAD:
            // A loader returning null fails here before anything is cached.
            final Object result = Preconditions.checkNotNull(loader.load(context.getCache(), action, descriptor));
            context.getCache().put(descriptor.getPath(), result);
            return result;
        case UNLOAD:
            // Unloading something absent from the cache throws rather than releasing null.
            loader.release(descriptor, Preconditions.checkNotNull(context.getCache().get(descriptor.getPath())));
            context.getCache().remove(descriptor.getPath());
            return null;
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Code to run in the worker thread.
     */
    private void runLoop() {
        // Disposed is volatile, so a dispose from another thread is seen on the next pass.
        while (!disposed) {
            boolean taskLockTransfered = false;
            lock.lock();
            try {
                // A loop rather than an "if": a wakeup without an operation must not reach execute
                // with null, so await is repeated until an operation is assigned or an interrupt.
                while (operation == null) {
                    workAvailable.await();
                }
                try (final AutoCloseable reset = context.getScope().open()) {
                    Object result;
                    try {
                        final long start = System.nanoTime();
                        result = execute(operation);
                        final long end = System.nanoTime();

                        if (logTiming) {
                            Log.logError(DisplayFormatter.formatDuration(TimeUnit.MILLISECONDS.convert(end - start, TimeUnit.NANOSECONDS)) + "ms => "
                                    + operation);
                        }
                    } catch (final Throwable t) {
                        // Failures are logged with the operation text and the callback is invoked
                        // with a null result, so the worker thread keeps running.
                        Log.logError(operation.toString() + " failed: " + t);
                        result = null;
                    }

                    /*
                     * Clear the assignment and release the lock before invoking the callback, so this worker can be reassigned
                     * from within the callback.
                     */
                    final Task.Consumer1<Object> pending = callback;
                    operation = null;
                    callback = null;
                    // Marks the lock as already released, so the finally block does not unlock it
                    // twice.
                    taskLockTransfered = true;
                    lock.unlock();
                    // Runs outside the lock, so the callback can call assign on this worker
                    // without blocking.
                    pending.accept(result);
                } catch (final Exception ex) {
                    throw new RuntimeException(ex);
                }
            } catch (final InterruptedException ex) {
                /* Resume when we check for disposed */
            } finally {
                // Covers every path where the lock is still held: the await being interrupted, or
                // an exception before the release.
                if (!taskLockTransfered) {
                    lock.unlock();
                }
            }
        }
    }
}
