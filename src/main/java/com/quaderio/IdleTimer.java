package com.quaderio;

/**
 * Timer which watches for an inactivity timeout.
 */
public class IdleTimer implements Disposable {
    /**
     * Written under the lock but also read outside it, so it stays volatile.
     */
    private volatile boolean disposed;
    private final Object lock = new Object();

    private final Task.LongProducer clock;
    private long delay, lastTouch;
    private int waiters;

    /** Creates a timer with the specified {@code clock} and {@code delay} in milliseconds. */
    public IdleTimer(Task.LongProducer clock, long delay) {

        this.clock = Preconditions.notNull(clock);
        setDelay(delay);
    }

    /** Disposes of this timer. */
    @Override
    public void dispose() {
        synchronized (lock) {
            disposed = true;
        }
    }

    /**
     * Returns {@code true} if this is not {@link #dispose() disposed} and either there are waiters or the delay has not yet
     * expired since the last {@link #touch() touch}.
     */
    public boolean isDue() {
        synchronized (lock) {
            // Pending waiters keep the timer due whatever the clock says; otherwise it is due only
            // inside the window, e.g. lastTouch 1000 and delay 500 make it due until the clock
            // reads 1500.
            return !disposed && (waiters > 0 || clock.get() < lastTouch + delay);
        }
    }

    /** Resets the timer by updating the last touch time to be the current time. */
    public void touch() {
        synchronized (lock) {
            lastTouch = clock.get();
            // Wakes one thread waiting on the lock monitor so it can see the new touch time.
            lock.notify();
        }
    }

    /** Sets the delay for this timer in milliseconds. */
    public void setDelay(long delay) {
        // Checked before taking the lock, so a negative delay leaves the old value in place.
        if (delay < 0) {
            throw new IllegalArgumentException();
        }
        synchronized (lock) {
            this.delay = delay;
        }
    }
}
