package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;
import com.quaderio.debug.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of AssetQueues for {@link AssetQueueProvider}s.
 */
public class AssetQueueCache implements Disposable {
    private static final Log log = new Log(AssetQueueCache.class);
    private final Map<AssetQueueProvider, AssetQueue> queues = new HashMap<>();

    private final AssetContext context;
    private boolean disposed;

    public AssetQueueCache(final AssetContext context) {
        this.context = Preconditions.checkNotNull(context);
    }

    @Override
    public synchronized void dispose() {
        if (disposed) {
            throw new IllegalStateException();
        }

        log.verbose("Dispose");

        // Queues are unregistered from the manager but are left in this map.
        for (final AssetQueue queue : queues.values()) {
            context.getQueueManager().removeQueue(queue);
        }

        disposed = true;
    }

    /**
     * Get the AssetQueue for the specified AssetQueueProvider. If the AssetQueueProvider has not yet created a queue a new one is
     * created; otherwise the existing queue is returned.
     *
     * @param provider the provider of the queue.
     *
     * @return the AssetQueue currently requested.
     */
    public synchronized AssetQueue getQueue(final AssetQueueProvider provider) {
        if (disposed) {
            throw new IllegalStateException();
        }

        AssetQueue queue = queues.get(provider);

        if (queue == null) {
            log.verboseFormat("Creating a new AssetQueue for %s", provider);

            // The queue receives removeQueue as its removal hook, so it can evict itself from this
            // cache.
            queue = Preconditions.checkNotNull(provider.createQueue(this::removeQueue));

            queues.put(provider, queue);
            context.getQueueManager().addQueue(queue);
        }

        return queue;
    }

    /**
     * Remove the cached AssetQueue for the specified AssetQueueProvider.
     *
     * @param provider the provider of the queue.
     */
    private synchronized void removeQueue(final AssetQueueProvider provider) {
        if (disposed) {
            throw new IllegalStateException();
        }

        log.verboseFormat("Removing the AssetQueue for %s", provider);

        final AssetQueue queue = queues.remove(provider);

        // Removing a provider with no cached queue, or removing it twice, is an error.
        if (queue == null) {
            throw new IllegalStateException();
        }

        context.getQueueManager().removeQueue(queue);
    }
}
