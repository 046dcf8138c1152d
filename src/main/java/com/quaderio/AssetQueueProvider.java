/*
 * Creates asset queues tied to a QueueListener, whose callback receives this provider when a queue
 * finishes.
 */
package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;

public interface AssetQueueProvider {
    interface QueueListener {
        void onQueueFinished(AssetQueueProvider provider);
    }

    AssetQueue createQueue(QueueListener listener);
}
