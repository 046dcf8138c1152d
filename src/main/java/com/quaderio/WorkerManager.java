package com.quaderio;

import com.quaderio.AssetQueueManager.AssetQueueListener;
import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assetmanager.AssetQueue.AssetQueueCategory;
import com.quaderio.assets.manager.AssetOperation;
import com.quaderio.debug.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Manages the pool of AssetWorkers allowing AssetQueues to control them based on their categories.
 */
public class WorkerManager implements Disposable {
    private static final Log log = new Log(WorkerManager.class, false, true, true);

    /**
     * Defines the number of workers (given as limits) allowed per AssetQueueCategory.
     */
    public interface WorkerCapacity {
        /**
         * The maximum number of workers that a queue in the specified category can be assigned.
         *
         * @param category the AssetQueueCategory in question.
         * @return the worker capacity for the specified category.
         */
        int getCategoryLimit(AssetQueueCategory category);

        /**
         * The core number of allocated workers. Beyond this, idle workers are freed when AssetQueues are removed.
         *
         * @return the overall worker core capacity.
         */
        int getMaxWorkers();
    }

    /**
     * True once the WorkerManager is disposed of. Used to ensure there are no changes after dispose.
     */
    private volatile boolean disposed;

    /**
     * All AssetQueues that are participating in the WorkerManager.
     */
    private final Set<AssetQueue> activeQueues = Collections.synchronizedSet(new HashSet<AssetQueue>());

    /**
     * Defines how many workers are assigned to each category.
     */
    private final WorkerCapacity capacity;

    /**
     * All currently allocated AssetWorkers.
     */
    private final Set<AssetWorker> workers = new HashSet<>();

    /**
     * Mutex for all private state.
     */
    private final Object capacityLock = new Object();

    /**
     * AssetContext for this worker manager.
     */
    private final AssetContext context;

    /**
     * Mutex for disposed.
     */
    private final Object disposeLock = new Object();

    /**
     * Idle workers.
     */
    private final List<AssetWorker> idleWorkers = new LinkedList<>();

    /**
     * If true, #pruneWorkers occurs once an operation completes.
     */
    private volatile boolean pruningPending;

    /**
     * The count of workers assigned to each queue.
     */
    private final QueueCounter<AssetQueue> queueCounts;

    /**
     * The listener for active queues in this WorkerManager.
     */
    private final AssetQueueListener queueListener;

    /**
     * Create a WorkerManager.
     *
     * @param capacity the capacity description to modify the worker behavior with.
     */
    public WorkerManager(final AssetContext context, final WorkerCapacity capacity) {
        this.context = Preconditions.checkNotNull(context);
        this.capacity = Preconditions.checkNotNull(capacity);
        this.queueCounts = new QueueCounter<>();
        this.queueListener = createQueueListener();
        context.getQueueManager().addListener(queueListener);
    }

    /**
     * Given an source AssetQueue and operation, apply the worker manager policy to either assign a worker to the operation or
     * postpone the operation. Operations that are assigned have their onOperationComplete reported to the specified callback.
     *
     * If the returned boolean is true, the operation has been successfully assigned. Otherwise there was no capacity.
     *
     * @param source the source AssetQueue to police.
     * @param operation the operation to perform under the policy.
     * @param callback the callback to notify when the assigned operation is complete. Unused if returning false.
     *
     * @return true if the operation was assigned, false if the policy was unable to assign it.
     */
    public boolean assign(final AssetQueue source, final AssetOperation operation, final OperationCallback callback) {
        synchronized (disposeLock) {
            if (disposed) {
                throw new IllegalStateException();
            }
        }

        // Disposal is checked first, but a concurrent dispose may still finish before the worker
        // is assigned.
        log.verboseFormat("WorkerManager assign(%s, %s)", source, operation);

        /* If the we have capacity for the category, assign an unused or new worker to the operation */
        if (hasCapacity(source)) {
            log.verbose("Capacity exists, assigning");
            final AssetWorker worker = acquireWorker();
            log.verbose("Beginning operation");
            // Begin is called before handing off, so the operation is marked begun before the
            // worker thread can run it.
            operation.begin();
            log.verbose("Assigning");
            // Runs on the worker thread after the worker's own lock has been released.
            worker.assign(operation, source.getCategory(), result -> {
                log.verbose("Assigned work complete, waiting for lock");
                synchronized (capacityLock) {
                    log.verboseFormat("Operation is complete, worker=%s", worker);
                    // The worker returns to the idle pool and the queue count drops in a single
                    // step under capacityLock, so pruning sees consistent counts.
                    releaseWorker(worker);
                    final int count = queueCounts.release(source);
                    log.verboseFormat("Decremented worker for assetQueue=%s currently assigned count is %d", source, count);
                    if (pruningPending) {
                        log.verbose("Pruning was pending");
                        // Pruning deferred earlier for lack of idle workers is retried now that
                        // one has become idle.
                        pruneWorkers();
                    }
                }
                // Called outside capacityLock so it can assign new work without holding that lock.
                callback.onOperationComplete(operation);
            });
            return true;
        }

        log.verbose("No capacity available, waiting");

        return false;
    }

    @Override
    public void dispose() {
        synchronized (disposeLock) {
            if (disposed) {
                throw new IllegalStateException();
            }

            // The listener is removed first so that no queue change can trigger pruning during
            // teardown.
            context.getQueueManager().removeListener(queueListener);

            for (final AssetWorker worker : workers) {
                // Busy workers finish their current operation before their thread exits.
                worker.dispose();
            }

            // Set last, while disposeLock is still held, so assign cannot proceed partway through
            // teardown.
            disposed = true;
        }
    }

    /**
     * Create the queue listener responsible for monitoring for queue creation and destruction.
     */
    private AssetQueueListener createQueueListener() {
        return new AssetQueueListener() {
            @Override
            public void onQueueAdded(final AssetQueue queue) {
                synchronized (capacityLock) {
                    // Registering the same queue twice is treated as an error.
                    if (!activeQueues.add(Preconditions.checkNotNull(queue))) {
                        throw new IllegalStateException();
                    }
                }
            }

            @Override
            public void onQueueRemoved(final AssetQueue queue) {
                synchronized (capacityLock) {
                    if (!activeQueues.remove(Preconditions.checkNotNull(queue))) {
                        throw new IllegalStateException();
                    }
                    // Removing a queue lowers the reserved total, which may leave idle workers
                    // over the core limit.
                    pruneWorkers();
                }
            }
        };
    }

    /**
     * Acquire exclusive use of a worker. Released workers may be reassigned via this method.
     */
    private AssetWorker acquireWorker() {
        synchronized (capacityLock) {
            if (idleWorkers.size() == 0) {
                // With no idle worker available, a new thread is started, so the pool grows on
                // demand.
                final AssetWorker worker = context.getWorkerFactory().create();
                workers.add(worker);
                worker.start();
                return worker;
            } else {
                return idleWorkers.remove(0);
            }
        }
    }

    /**
     * True if the specified queue may take another worker under the limit of its category, in which case the queue counter
     * records the acquisition.
     *
     * @param queue the queue that wishes to acquire a worker.
     * @return true if the specified queue has a worker available.
     */
    private boolean hasCapacity(final AssetQueue queue) {
        synchronized (capacityLock) {
            final int limit = capacity.getCategoryLimit(queue.getCategory());
            // This checks and records in one step; limit defaults per category, e.g. 8 for SCREEN.
            return queueCounts.tryAcquire(queue, limit);
        }
    }

    /**
     * Dispose of idle workers beyond those covered by the active queues' limits and the core count. If not enough idle workers
     * are available, pruning is marked as pending.
     */
    private void pruneWorkers() {
        synchronized (capacityLock) {
            pruningPending = false;
            log.verbose("pruneWorkers()");

            /* Look for the number of workers not assigned to a queue by looking at the surplus after assignment */
            int excessWorkers = workers.size();
            log.verboseFormat("excessWorkers=%d activeQueues=%d", excessWorkers, activeQueues.size());
            for (final AssetQueue queue : activeQueues) {
                // Each active queue reserves its full category limit, whether or not it is using
                // it.
                excessWorkers -= capacity.getCategoryLimit(queue.getCategory());
                log.verboseFormat("excessWorkers reduced to %d", excessWorkers);
            }

            log.verboseFormat("Current workerPool#size=%d", idleWorkers.size());
            /* If we have excess workers, check if some are above our core requirements and prune them */
            final int core = capacity.getMaxWorkers();
            log.verboseFormat("Core requires %d", core);
            // Example: 20 workers, an active SCREEN queue (8) and an INTERFACE queue (2), core 12:
            // excess 10, so 0 are pruned. With no active queues, 8 are pruned.
            int toPrune = Math.max(0, excessWorkers - core);
            log.verboseFormat("Need to prune %d", toPrune);

            // Prune up to number needed
            while (toPrune > 0 && idleWorkers.size() > 0) {
                log.verbose("Pruning 1 worker");
                final AssetWorker worker = idleWorkers.remove(0);
                workers.remove(worker);
                log.verboseFormat("Disposing %s", worker);
                worker.dispose();
                toPrune--;
            }
            log.verboseFormat("Prune complete, remaining toPrune=%d", toPrune);

            // If not enough idle workers could be pruned, mark as pending
            if (toPrune > 0) {
                log.verbose("Marking for pending");
                pruningPending = true;
            }
        }
    }

    /**
     * Release a worker back into the pool.
     *
     * @param worker the worker to release.
     */
    private void releaseWorker(final AssetWorker worker) {
        synchronized (capacityLock) {
            idleWorkers.add(worker);
        }
    }

    /**
     * Callback when notified that an operation has completed.
     */
    public interface OperationCallback {
        void onOperationComplete(AssetOperation operation);
    }
}
