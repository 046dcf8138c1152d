package com.quaderio;

import com.quaderio.assets.manager.AssetOperation;
import com.quaderio.debug.Log;

import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stores a queue of ready asset operations.
 */
public class OperationQueue implements AssetOperation.AssetOperationListener, Disposable {
    /**
     * Wraps the locked results.
     */
    public class Results implements AutoCloseable {
        private final Set<AssetOperation> operations;

        /**
         * Copied so that later changes to the ready set leave a taken batch unchanged.
         */
        private Results(Set<AssetOperation> operations) {
            this.operations = new HashSet<AssetOperation>(operations);
        }

        /**
         * Closes the results and unlocks the queue.
         */
        @Override
        public void close() {
            LOG.verbose("UNLOCK results");
            // Releases the hold taken in takeResults; each Results must be closed exactly once, on
            // the thread that took it.
            lock.unlock();
        }

        /**
         * Returns the operations which are ready for dispatch.
         */
        public Set<AssetOperation> getOperations() {
            return operations;
        }
    }

    private static final Log LOG = new Log(OperationQueue.class, false, true, true);
    private final Queue<AssetOperation> queued = new LinkedBlockingQueue<AssetOperation>();
    private final IdleTimer timer;
    private final AtomicBoolean disposed = new AtomicBoolean();
    private final Object monitor = new Object();
    private final Lock lock = new ReentrantLock();
    private final Set<AssetOperation> ready = new HashSet<AssetOperation>(256);
    private final Set<AssetOperation> executing = new HashSet<AssetOperation>(256);
    private final Set<AssetOperation> pending = new HashSet<AssetOperation>(256);
    private final Semaphore permits = new Semaphore(0);
    private final AssetCounter counter;

    /**
     * Creates an operation queue with the given {@code context}.
     */
    public OperationQueue(AssetContext context) {
        this.timer = Preconditions.notNull(context.getIdleTimer());
        this.counter = Preconditions.notNull(context.getAssetCounter());
    }

    /**
     * Submits an operation to the queue.
     */
    public void submit(AssetOperation op) {
        // Every change to ready, executing and pending happens under this lock.
        lock.lock();
        try {
            // Process completions that were queued while the lock was held elsewhere.
            drainQueued();

            // Set this to the queue so that AssetOperation can depend on it to complete.
            op.setListener(this);

            // Half baked validation of conditions ...
            final AssetDescriptor<?, ?> asset = op.getAsset();
            switch (op.getAction()) {
            case LOAD: {
                final int refCount = counter.getLoadCount(asset);
                // Only the call that raises the load count to one enqueues; later loads of an
                // asset that is already loaded do nothing.
                if (refCount == 1) {
                    // We're solely responsible for this now. If so, decide what queue it goes in.
                    final AssetOperation inverse = duplicate(op);
                    // An unload still waiting in ready is cancelled by this load, so neither runs.
                    if (ready.remove(inverse)) {
                        // Cancel out the action. We don't go to the ready queue.
                        signal();
                    } else if (pending.remove(inverse)) {
                        // Fine for now.
                    } else if (executing.contains(inverse)) {
                        // Fine for now too.
                        pending.add(op);
                    } else {
                        // We're solely responsible for loading this.
                        ready.add(op);
                        // Releases a permit so takeResults wakes for the new ready operation.
                        signal();
                    }
                } else if (refCount > 0) {
                    // Someone else is responsible for this.
                } else {
                    // A count below one means a load was counted wrongly before reaching the
                    // queue.
                    throw new IllegalStateException();
                }
                break;
            }
            case UNLOAD: {
                final int refCount = counter.getUnloadCount(asset);
                // Only the unload that drops the count to zero enqueues.
                if (refCount == 0) {
                    // We're solely responsible for this now. If so, decide what queue it goes in.
                    final AssetOperation inverse = duplicate(op);
                    // Cancels a load not yet started, so the asset is never loaded and unloaded
                    // for nothing.
                    if (ready.remove(inverse)) {
                        // Cancel out the action. We don't go to the ready queue.
                        signal();
                    } else if (pending.remove(inverse)) {
                        // Fine for now.
                    } else if (executing.contains(inverse)) {
                        // Fine for now too.
                        pending.add(op);
                    } else {
                        // We're solely responsible for unloading this.
                        ready.add(op);
                        signal();
                    }
                } else if (refCount > 0) {
                    // Someone else is responsible for this.
                } else {
                    // A negative count means more unloads than loads.
                    throw new IllegalStateException();
                }
                break;
            }
            default:
                throw new RuntimeException();
            }
        } finally {
            LOG.verboseFormat("UNLOCK add(%s)", op);
            lock.unlock();
        }
    }

    /**
     * Disposes of the operation queue.
     */
    @Override
    public void dispose() {
        if (!disposed.compareAndSet(false, true)) {
            throw new IllegalStateException();
        }
    }

    /**
     * Notifies the operation queue of the beginning of an operation.
     */
    @Override
    public void onBegin(AssetOperation op) {
        // Touched before locking, so activity is recorded even while another thread holds the
        // lock.
        timer.touch();
        lock.lock();
        try {
            drainQueued();
            // Operation is moving to the executing state, go ahead and remove it.
            if (!ready.remove(op)) {
                // Thread id and all three sets go into the message to show how the state was
                // broken.
                throw new IllegalStateException("[" + Thread.currentThread().getId() + "] ready=" + ready + " executing=" + executing + " pending=" + pending + " " + op);
            }
            if (!executing.add(op)) {
                throw new IllegalStateException("[" + Thread.currentThread().getId() + "] ready=" + ready + " executing=" + executing + " pending=" + pending + " " + op);
            }
            signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Notifies the operation queue that the operation is done. It is safe to call this from any thread.
     */
    @Override
    public void onComplete(AssetOperation op) {
        // Never blocks: if the lock is busy, the completion is queued and the next lock holder
        // handles it through drainQueued.
        if (lock.tryLock()) {
            try {
                drainQueued();
                complete(op);
            } finally {
                lock.unlock();
            }
        } else {
            queued.add(op);
        }
    }

    /**
     * Takes the current set of ready operations.
     *
     * @param timeout time to wait for a signal.
     * @param unit the {@link TimeUnit} for {@code timeout}.
     */
    public Results takeResults(long timeout, TimeUnit unit) throws InterruptedException {
        if (this.disposed.get()) {
            throw new IllegalStateException();
        }
        for (;;) {
            try {
                // One permit is enough; the drain merges a burst of signals into one wakeup.
                if (permits.tryAcquire(timeout, unit)) {
                    permits.drainPermits();
                } else {
                    return null;
                }

                // Stays locked after returning; the caller must close the Results to unlock.
                lock.lock();
                drainQueued();
                return new Results(ready);
            } catch (final InterruptedException e) {
                // An interrupt before dispose is swallowed and the wait starts over.
                if (this.disposed.get()) {
                    throw new InterruptedException();
                }
            }
        }
    }

    private void complete(AssetOperation op) {
        // Reentrant: callers already hold the lock, so this only raises the hold count.
        lock.lock();
        try {
            final AssetOperation inverse = duplicate(op);
            if (!executing.remove(op)) {
                throw new IllegalStateException("ready=" + ready + " executing=" + executing + " pending=" + pending);
            }
            // If the opposing operation was pending, it may now be ready for processing.
            if (pending.remove(inverse)) {
                // The queued inverse waited for this operation to finish and can now run.
                ready.add(inverse);
            }
            signal();
        } finally {
            // Touched in finally so the timer resets even when the state check throws.
            timer.touch();
            lock.unlock();
        }
    }

    /**
     * Returns an inverse operation, which cancels the effect of {@code op}.
     */
    private AssetOperation duplicate(AssetOperation op) {
        // The listener must be set before the inverse goes into any set.
        final AssetOperation inverse = AssetOperation.inverse(op);
        inverse.setListener(this);
        return inverse;
    }

    private void signal() {
        permits.release();
        synchronized (monitor) {
            monitor.notify();
        }
    }

    private void drainQueued() {
        // Polls until empty, so completions added during the drain are handled too.
        while (queued.peek() != null) {
            complete(queued.poll());
        }
    }
}
