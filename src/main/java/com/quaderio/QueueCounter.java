package com.quaderio;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the workers held by each queue, up to a limit per queue.
 */
public class QueueCounter<T> {
    private final Map<T, Integer> counts = new HashMap<T, Integer>();

    /** Takes one more for the queue if it holds fewer than the limit; returns whether it did. */
    public synchronized boolean tryAcquire(T queue, int limit) {
        final Integer current = counts.get(queue);
        final int count = current == null ? 0 : current;
        if (count >= limit) {
            return false;
        }
        counts.put(queue, count + 1);
        return true;
    }

    /** Gives one back and returns how many the queue still holds. */
    public synchronized int release(T queue) {
        final Integer current = counts.get(queue);
        final int count = (current == null ? 0 : current) - 1;
        if (count > 0) {
            counts.put(queue, count);
            return count;
        }
        counts.remove(queue);
        return Math.max(count, 0);
    }
}
