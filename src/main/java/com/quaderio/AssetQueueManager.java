package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.debug.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Aggregates AssetQueues and all AssetQueues that are interested in a specific descriptor.
 */
public class AssetQueueManager {
    private static final Log log = new Log(AssetQueueManager.class, false, true, true);

    public interface AssetQueueListener {
        void onQueueAdded(AssetQueue queue);

        void onQueueRemoved(AssetQueue queue);
    }

    private final RefCounter<AssetDescriptor<?, ?>> refCounts = new RefCounter<>();
    private final Map<AssetDescriptor<?, ?>, Set<AssetQueue>> queuesByKey = new HashMap<>();
    private final List<AssetQueueListener> listeners = new ArrayList<>();

    /**
     * Mutex to hold when interacting with AssetQueueManager.
     */
    private final Object lock = new Object();

    /**
     * The set of active queues in the system.
     */
    private final Set<AssetQueue> queues = new HashSet<>();

    /**
     * The map from AssetQueues to descriptors they link to.
     */
    private final Map<AssetQueue, Set<AssetDescriptor<?, ?>>> keysByQueue = new HashMap<>();

    /**
     * The loader queue.
     */
    private final AssetQueue loaderQueue;

    /**
     * Create the manager with the loader queue implicitly created.
     */
    public AssetQueueManager() {
        this.loaderQueue = new AssetQueue(AssetQueue.AssetQueueCategory.LOADER, this);
    }

    /**
     * Add the specified queue to the manager.
     */
    public void addQueue(final AssetQueue queue) {
        synchronized (lock) {
            if (!queues.add(queue)) {
                throw new IllegalStateException();
            }

            // The queue's own descriptor set is created here; link ignores any queue that has no
            // such entry.
            if (keysByQueue.put(queue, new HashSet<AssetDescriptor<?, ?>>()) != null) {
                throw new IllegalStateException();
            }
            /*
             * Iterate over a copy of listeners since a listener may change the listener list.
             */
            for (final AssetQueueListener listener : new ArrayList<>(listeners)) {
                // Listeners run while this manager's lock is held, so they must not block on a
                // thread waiting for that lock.
                listener.onQueueAdded(queue);
            }
        }
    }

    /**
     * Link a queue to a descriptor.
     */
    public void link(final AssetLink link) {
        synchronized (lock) {
            Set<AssetQueue> queues = queuesByKey.get(link.descriptor);
            final Set<AssetDescriptor<?, ?>> queueLinks = keysByQueue.get(link.queue);
            /*
             * If the queue has already been removed, ignore the link.
             */
            if (queueLinks != null) {
                refCounts.increment(link.descriptor);
                if (queues == null) {
                    queuesByKey.put(link.descriptor, queues = new HashSet<>());
                }
                queues.add(link.queue);

                queueLinks.add(link.descriptor);
            }
        }
    }

    /**
     * Add a queue listener.
     */
    public void addListener(final AssetQueueListener listener) {
        synchronized (lock) {
            listeners.add(Preconditions.checkNotNull(listener));
        }
    }

    /**
     * Collects the queues for the specified descriptor into the output collection and returns it. If the descriptor is
     * unknown, the loader queue is added instead.
     */
    public <T extends Collection<AssetQueue>> T collectQueues(final T output, final AssetDescriptor<?, ?> key) {
        synchronized (lock) {
            final Set<AssetQueue> queues = queuesByKey.get(key);

            if (queues == null) {
                // A descriptor with no linked queue is handled by the loader queue.
                output.add(loaderQueue);
            } else {
                output.addAll(queues);
            }

            return output;
        }
    }

    /**
     * Mutex for AssetQueueManager.
     */
    public Object getLock() {
        // Exposed so that callers can group several calls into one atomic sequence.
        return lock;
    }

    /**
     * Notify listeners that the loader queue was added.
     */
    public void notifyLoaderAdded() {
        // The list is copied under the lock, since a listener may change the listener list.
        final List<AssetQueueListener> copy;
        synchronized (lock) {
            copy = new ArrayList<>(this.listeners);
        }
        for (final AssetQueueListener listener : copy) {
            listener.onQueueAdded(loaderQueue);
        }
    }

    /**
     * Remove the specified queue from the manager.
     */
    public void removeQueue(final AssetQueue queue) {
        synchronized (lock) {
            if (keysByQueue.get(queue) == null) {
                throw new IllegalStateException();
            }

            if (!queues.remove(queue)) {
                throw new IllegalStateException();
            }
            // Dropping the set means later links to this queue are ignored; queuesByKey may still
            // refer to it until an unlink.
            keysByQueue.remove(queue);

            /*
             * Iterate over a copy of listeners since a listener may change the listener list.
             */
            for (final AssetQueueListener listener : new ArrayList<>(listeners)) {
                listener.onQueueRemoved(queue);
            }
        }
    }

    /**
     * Unlink from a descriptor. When the last link is removed, the descriptor is dropped from all queues.
     *
     * Return false if the ref count drops below 0, otherwise, return true.
     */
    public boolean unlink(final AssetLink link) {
        synchronized (lock) {
            final int count = refCounts.decrement(link.descriptor);
            // The descriptor's last link is gone, so it is removed from every queue that referred
            // to it.
            if (count == 0) {
                final Set<AssetQueue> queues = queuesByKey.remove(link.descriptor);
                if (queues == null) {
                    throw new IllegalStateException();
                }

                for (final AssetQueue queue : queues) {
                    final Set<AssetDescriptor<?, ?>> set = keysByQueue.get(queue);
                    if (set != null) {
                        set.remove(link.descriptor);
                    }
                }
            } else if (count < 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Remove a queue listener.
     */
    public void removeListener(final AssetQueueListener listener) throws IllegalStateException {
        synchronized (lock) {
            if (!listeners.remove(listener)) {
                throw new IllegalStateException();
            }
        }
    }
}
