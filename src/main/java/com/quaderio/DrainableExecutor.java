/*
 * An Executor that only queues tasks; they run on whichever thread calls drain or drainWithin.
 * drain keeps running tasks until the queue is empty, including tasks queued meanwhile, and always
 * returns 0.
 */
package com.quaderio;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class DrainableExecutor implements Executor {
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();

    @Override
    public void execute(Runnable command) {
        queue.add(command);
    }

    public int drain() {
        while (true) {
            Runnable r = queue.poll();
            if (r == null) {
                return 0;
            } else {
                r.run();
            }
        }
    }

    public int drainWithin(long l, TimeUnit unit) {
        final long deadline = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(l, unit);
        int i = 0;
        // Time is checked only between tasks, so one slow task can run past the deadline;
        // drainWithin(2, SECONDS) gives a 2000 ms budget, and the method returns how many tasks
        // ran.
        while (System.currentTimeMillis() < deadline) {
            Runnable r = queue.poll();
            if (r == null) {
                break;
            } else {
                r.run();
                i++;
            }
        }

        return i;
    }
}
