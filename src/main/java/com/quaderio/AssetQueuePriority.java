package com.quaderio;

import com.quaderio.assetmanager.AssetQueue;

import java.util.Comparator;
import java.util.List;

/**
 * Defines an ordering of AssetQueues by the priority of their category. If the priorities of two queues are the same, their
 * ids are used to resolve the order.
 */
public final class AssetQueuePriority {
    private static final Comparator<AssetQueue> COMPARATOR = (queue1, queue2) -> compare(queue1, queue2);

    public static Comparator<AssetQueue> comparator() {
        return COMPARATOR;
    }

    /**
     * Get the queue with the greatest category priority, or on equal priority the greatest id.
     *
     * @return the resolved queue.
     */
    public static AssetQueue highestPriority(final List<AssetQueue> queues) {
        // An empty list is rejected, so the result is never null.
        if (queues.size() == 0) {
            throw new IllegalArgumentException();
        }

        AssetQueue result = null;
        for (int i = 0, size = queues.size(); i < size; i++) {
            final AssetQueue queue = queues.get(i);
            // compare returns a positive value when the second queue ranks higher, so the
            // highest-ranking queue wins.
            if (result == null || compare(result, queue) > 0) {
                result = queue;
            }
        }
        return result;
    }

    /**
     * Compare function used in internal routines.
     *
     * @param queue1 the first queue in the comparison.
     * @param queue2 the second queue in the comparison.
     *
     * @return a positive value if queue2 has the greater category priority or, on equal priority, the greater id; a negative
     *         value in the opposite case; 0 if they are equal.
     */
    private static int compare(final AssetQueue queue1, final AssetQueue queue2) {
        if (queue1.equals(queue2)) {
            return 0;
        }
        final int categoryOrdinal1 = queue1.getCategory().priority;
        final int categoryOrdinal2 = queue2.getCategory().priority;
        if (categoryOrdinal1 != categoryOrdinal2) {
            // Subtraction is enough for small priority values; a higher priority sorts first.
            return categoryOrdinal2 - categoryOrdinal1;
        }

        if (queue1.getId() == queue2.getId()) {
            return 0;
        }

        // Of two queues with equal priority, the one with the larger id sorts first.
        if (queue1.getId() > queue2.getId()) {
            return -1;
        }

        return 1;
    }
}
