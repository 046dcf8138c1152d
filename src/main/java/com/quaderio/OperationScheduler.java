package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.assets.manager.AssetOperation;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Distributes asset operations to idle workers.
 */
public class OperationScheduler implements WorkerManager.OperationCallback, Disposable {
    private static final Log LOG = new Log(OperationScheduler.class, false, true, true);
    private volatile boolean disposed, started;
    private final AssetContext context;
    private final AssetQueue unloaderQueue;
    private final AssetQueueManager queueTable;
    private final List<AssetQueue> candidatesA = new ArrayList<AssetQueue>();
    private final List<AssetQueue> candidatesB = new ArrayList<AssetQueue>();
    private final Comparator<AssetOperation> comparator;
    private final Set<AssetQueue> busyQueues = new HashSet<AssetQueue>();
    private Thread thread;
    private final Object lock = new Object();
    /**
     * Guarded by lock during dispatch, but filled under the queue manager's lock.
     */
    private final List<AssetOperation> pendingOps = new ArrayList<AssetOperation>();
    private final List<AssetQueue> candidates = new ArrayList<AssetQueue>();
    private final Set<AssetQueue> busy = new HashSet<AssetQueue>();

    /**
     * Creates an asset operation scheduler with the given {@code context}.
     */
    public OperationScheduler(AssetContext context) {
        this.context = Preconditions.notNull(context);
        this.unloaderQueue = new AssetQueue(AssetQueue.AssetQueueCategory.UNLOADER, this);
        this.queueTable = context.getQueueManager();
        this.comparator = createComparator();
    }

    /**
     * Stops the operation scheduler.
     */
    @Override
    public void dispose() {
        synchronized (lock) {
            // Dispose before start throws, because no thread exists to interrupt.
            if (!started) {
                throw new IllegalStateException();
            }
            if (disposed) {
                throw new IllegalStateException();
            }
            LOG.verbose("Disposing");
            disposed = true;
            // Wakes the worker from fetch or from its sleep in dispatch.
            thread.interrupt();
        }
    }

    /**
     * Starts the operation scheduler.
     */
    public void start() {
        synchronized (lock) {
            if (started) {
                throw new IllegalStateException();
            }
            thread = context.getThreadFactory().newThread(() -> {
                while (!disposed) {
                    try {
                        final OperationDistributor.Batch batch = context.getDistributor().fetch();
                        if (!disposed) {
                            final Set<AssetOperation> operations = batch.getOperations();
                            synchronized (queueTable.getLock()) {
                                pendingOps.clear();
                                // Sorted under the queue manager's lock because the comparator
                                // reads the queue table.
                                sortInto(operations, pendingOps);
                            }
                            dispatch();
                        }
                        // Inform the fetching thread that its resources are ready to be reclaimed.
                        batch.close();
                    } catch (InterruptedException e) {
                        if (!disposed) {
                            // Interrupted by a completion or a wait: retry dispatch for what is
                            // still pending.
                            dispatch();
                        }
                    }
                }
            });
            thread.setName("AssetOperationDistributor");
            thread.setDaemon(true);
            thread.start();
            // The unloader queue is registered only after the thread starts; the thread cannot
            // dispatch before it gets a batch.
            context.getQueueManager().addQueue(unloaderQueue);
            started = true;
        }
    }

    /**
     * Notifies the scheduler that an operation has completed.
     */
    @Override
    public void onOperationComplete(AssetOperation op) {
        op.complete();
        synchronized (lock) {
            // If one of the queues completes a job, notify the delivery thread to deliver more work.
            if (pendingOps.size() > 0) {
                // Interrupts the scheduler thread to end its sleep in dispatch.
                thread.interrupt();
            }
        }
    }

    /**
     * Tries to dispatch load operation {@code op} to a worker queue. Queues which reject the operation are added to the
     * {@code assigned} collection so they are not tried again.
     *
     * @return {@code true} if its send to a worker queue.
     */
    private boolean tryAssign(Set<AssetQueue> assigned, AssetOperation op) {
        final AssetDescriptor<?, ?> asset = op.getAsset();
        final Set<AssetQueue> busy = this.busy;
        // Collect all the queues which have this asset.
        final AssetQueueManager table = Preconditions.notNull(context.getQueueManager());
        table.collectQueues(busy, asset);
        // Every load asset must belong to at least one queue.
        if (busy.size() == 0) {
            throw new IllegalStateException();
        }
        candidates.addAll(busy);
        try {
            // Naive sort by priority and left to right in the event of a tie.
            Collections.sort(candidates, AssetQueuePriority.comparator());
            final int count = candidates.size();
            for (int i = 0; i < count; i++) {
                // Retrieve highest priority queue first.
                final AssetQueue queue = candidates.get(i);
                if (!assigned.contains(queue)) {
                    // Try assigning the operation to the queue.
                    final boolean accepted = Preconditions.notNull(context.getWorkerManager()).assign(queue, op, this);
                    if (accepted) {
                        return true;
                    }
                    // Remember that we tried this queue so we don't pick it again.
                    assigned.add(queue);
                }
            }
        } finally {
            // Cleared in finally so the shared sets start empty next time.
            busy.clear();
            candidates.clear();
        }
        return false;
    }

    /**
     * Tries to dispatch unload operation {@code op} to the unloader queue.
     *
     * @return {@code true} if its send to a worker queue.
     */
    private boolean tryUnload(AssetOperation op) {
        final boolean accepted = Preconditions.notNull(context.getWorkerManager()).assign(unloaderQueue, op, this);
        if (accepted) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches {@code AssetOperation}s to linked work queues from the pending queue pull should there be work waiting and
     * the scheduler isn't disposed.
     */
    private void dispatch() {
        boolean pending;
        synchronized (lock) {
            pending = pendingOps.size() > 0;
        }
        // Spins with 1 ms sleeps until everything is assigned, the scheduler is disposed, or an
        // interrupt arrives.
        while (pending && !disposed) {
            synchronized (lock) {
                // Just do a quick check for dispatching to unused empty queues.
                busyQueues.clear();
                int count = pendingOps.size();
                for (int i = 0; i < count; i++) {
                    // Operation on top the queue/stack/avalanche.
                    final AssetOperation op = pendingOps.get(i);
                    switch (op.getAction()) {
                    case LOAD:
                        // By point of sorting, the operation is guaranteed to have its dependencies available.
                        // Try to find an appropriate queue for this operation.
                        if (tryAssign(busyQueues, op)) {
                            // The operation has been handed off to a worker queue.
                            pendingOps.remove(i);
                            // Adjust the index and count for the removed element.
                            i--;
                            // Removing at i shifts the rest left, so the index is stepped back to
                            // avoid skipping one; e.g. count 3, remove at 0, next check is again 0
                            // with count 2.
                            count--;
                        } else {
                            LOG.verbose("Unable to assign the load operation");
                        }
                        break;
                    case UNLOAD:
                        if (tryUnload(op)) {
                            // The operation has been handed off to the unloader queue.
                            pendingOps.remove(i);
                            i--;
                            count--;
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException();
                    }
                }

                // There's no pending body of work.
                if (pendingOps.size() == 0) {
                    return;
                }
            }

            // Sleeps without the lock, so completion callbacks can take it.
            try {
                // Nap for a millisecond and see what happens.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // We're waking up if some operations completed or disposed.
            }
            synchronized (lock) {
                // Determine if there's continued work.
                pending = pendingOps.size() > 0;
            }
        }
    }

    /**
     * Creates a comparator which orders load operations before unload operations, and load operations by the priority of
     * their highest priority queue.
     */
    private Comparator<AssetOperation> createComparator() {
        // Called while holding the queue manager's lock.
        return (o1, o2) -> {
            final AssetOperation.AssetOperationAction p1 = o1.getAction();
            final AssetOperation.AssetOperationAction p2 = o2.getAction();
            if (p1 == AssetOperation.AssetOperationAction.LOAD && p2 == AssetOperation.AssetOperationAction.UNLOAD) {
                return -1;
            } else if (p1 == AssetOperation.AssetOperationAction.UNLOAD && p2 == AssetOperation.AssetOperationAction.LOAD) {
                return 1;
            } else if (p1 == AssetOperation.AssetOperationAction.UNLOAD && p2 == AssetOperation.AssetOperationAction.UNLOAD) {
                // Unloads are equal among themselves, and a stable sort keeps their order.
                return 0;
            }
            // Retrieve the highest priority queue.
            candidatesA.clear();
            queueTable.collectQueues(candidatesA, o1.getAsset());
            // Loads are ordered by the best queue holding each asset.
            final AssetQueue oq1 = AssetQueuePriority.highestPriority(candidatesA);
            // Retrieve the highest priority queue.
            candidatesB.clear();
            queueTable.collectQueues(candidatesB, o2.getAsset());
            final AssetQueue oq2 = AssetQueuePriority.highestPriority(candidatesB);
            // Compare the priority of the queues.
            return AssetQueuePriority.comparator().compare(oq1, oq2);
        };
    }

    /**
     * Copies {@code operations} into {@code destination}. Then sorts the {@code destination} collection according to the
     * comparator rules.
     */
    private void sortInto(Collection<AssetOperation> operations, List<AssetOperation> destination) {
        // Called while holding the queue manager's lock.
        destination.addAll(operations);
        Collections.sort(destination, comparator);
    }
}
