package com.quaderio;

import com.quaderio.assets.manager.AssetOperation;
import com.quaderio.debug.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Distributes incoming asset operations to queue workers automatically.
 */
public class OperationDistributor implements Disposable {
    /**
     * Batch of aggregated asset operations.
     */
    public class Batch implements AutoCloseable {
        private final OperationQueue.Results results;
        private final Set<AssetOperation> operations;

        Batch(OperationQueue.Results results, Set<AssetOperation> operations) {
            this.results = results;
            this.operations = new HashSet<AssetOperation>(operations);
        }

        /**
         * Closes the underlying batch.
         */
        @Override
        public void close() {
            // Closing is idempotent: only the current batch closes its results, so a second close
            // does nothing.
            synchronized (stateLock) {
                if (current == this) {
                    if (results != null) {
                        results.close();
                    }
                    current = null;
                }
            }
        }

        /**
         * Returns the set of operations for this batch.
         */
        public Set<AssetOperation> getOperations() {
            return operations;
        }
    }

    private static final Log LOG = new Log(OperationDistributor.class, false, true, true);
    private volatile boolean disposed;
    private final AssetContext context;
    private final Object stateLock = new Object();
    private final Object fetchLock = new Object();
    private final Object threadLock = new Object();
    private Thread thread;

    /**
     * pending and spare swap roles each round so that no new sets are allocated.
     */
    private Set<AssetOperation> pending = new HashSet<AssetOperation>();
    private Set<AssetOperation> loading = new HashSet<AssetOperation>();
    private Set<AssetOperation> spare = new HashSet<AssetOperation>();
    private Batch current;

    /**
     * Creates an asset operation distributor using {@code context}.
     */
    public OperationDistributor(AssetContext context) {
        this.context = Preconditions.notNull(context);
    }

    /** Disposes the distributor, blocking future fetches. */
    @Override
    public void dispose() {
        synchronized (stateLock) {
            if (disposed) {
                throw new IllegalStateException();
            }
            LOG.verboseFormat("Disposing %s", this);
            disposed = true;
        }
    }

    /**
     * Shuts down the distributor, interrupting the fetching thread.
     */
    public void shutdown() {
        synchronized (stateLock) {
            if (!disposed) {
                throw new IllegalStateException();
            }
            LOG.verboseFormat("Shutting down %s", this);
            // Interrupt the fetching thread if it's present.
            synchronized (threadLock) {
                if (thread != null) {
                    thread.interrupt();
                }
            }
        }
    }

    /**
     * Retrieves the next batch of operations.
     */
    public Batch fetch() throws InterruptedException {
        synchronized (fetchLock) {
            synchronized (threadLock) {
                // Recorded so that shutdown can interrupt a blocked fetch.
                this.thread = Thread.currentThread();
            }
            try {
                while (!disposed) {
                    try {
                        boolean compute = false;
                        OperationQueue.Results results;

                        // Close the current Batch, if any.
                        synchronized (stateLock) {
                            if (current != null) {
                                current.close();
                                current = null;
                            }
                        }

                        // Poll the queue more often while there are operations waiting.
                        if (pending.size() > 0) {
                            compute = true;
                            results = context.getOperationQueue().takeResults(10, TimeUnit.MILLISECONDS);
                        } else {
                            results = context.getOperationQueue().takeResults(1, TimeUnit.SECONDS);
                        }

                        // Partition out operations that already started or have unresolved dependencies.
                        synchronized (stateLock) {
                            final Set<AssetOperation> incoming;
                            if (results != null) {
                                incoming = results.getOperations();
                            } else if (compute && pending.size() > 0) {
                                //  Try to do some work.
                                incoming = pending;
                            } else {
                                // Nothing to do; continue goes back to the disposed check.
                                continue;
                            }

                            // Clear the spare bucket before adding to it.
                            final Set<AssetOperation> spareBucket = spare;
                            spareBucket.clear();
                            // partition fills spareBucket, then the sets swap; incoming may be the
                            // old pending, which becomes the next spare and is cleared before
                            // reuse.
                            partition(incoming, loading, spareBucket);
                            spare = pending;
                            pending = spareBucket;

                            if (loading.size() > 0) {
                                // The batch copies loading, so clearing it in finally is safe; the
                                // queue stays locked until the batch closes.
                                current = new Batch(results, loading);
                                return current;
                            } else if (results != null) {
                                // Nothing is loadable, so the queue lock is released right away.
                                results.close();
                            }
                        }
                    } catch (InterruptedException e) {
                        // The loop condition decides whether to keep fetching.
                    } finally {
                        loading.clear();
                    }
                }
                // Reached only after dispose.
                throw new InterruptedException();
            } finally {
                synchronized (threadLock) {
                    if (thread != null) {
                        // Clears an interrupt sent while fetching, so the caller's own thread
                        // is not left with its interrupt flag set.
                        Thread.interrupted();
                        thread = null;
                    }
                }
            }
        }
    }

    /**
     * Partitions incoming {@code operations} into two buckets, a collection of {@code loadable} operations which have not
     * started and whose dependencies are present in {@code context.getResourceRegistry()}, and a set of remaining
     * operations, {@code pending}
     * <p>
     * This method is NOT thread-safe; caller must protect the outgoing collections.
     */
    private void partition(Set<AssetOperation> operations, Set<AssetOperation> loadable, Set<AssetOperation> pending) {
        final DependencyChecker dependencies = context.getDependencyChecker();
        for (final AssetOperation op : operations) {
            final boolean started = op.isStarted();
            // Checked for every operation, even those already started.
            final boolean isReady = dependencies.isLoadable(op);
            if (!started && isReady) {
                // Operation goes to the main queue.
                loadable.add(op);
            } else {
                // Operation goes to the pending queue.
                pending.add(op);
            }
        }
    }
}
