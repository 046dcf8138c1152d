/*
 * Classifies connection states and derives retry behaviour from them. THROTTLED and WEAK wait 750
 * ms before a retry, and every other state waits 0. isUsable and isReachable are false only for
 * TIMEOUT, and hasSignal is false only for NO_SIGNAL.
 */
package com.quaderio.net;

import com.quaderio.Throwables;

public enum NetworkState {
    AVAILABLE,
    NO_SIGNAL,
    THROTTLED,
    TIMEOUT,
    WEAK,
    FATAL;

    public boolean isUsable() {
        return !isTimeout();
    }

    public boolean isReachable() {
        return !isTimeout();
    }

    public long getRetryDelay() {
        switch (this) {
            case THROTTLED:
            case WEAK:
                return 750L;
            default:
                return 0L;
        }
    }

    public boolean hasSignal() {
        switch (this) {
            case NO_SIGNAL:
                return false;
            default:
                return true;
        }
    }

    public boolean isTimeout() {
        switch (this) {
            case TIMEOUT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Blocks the calling thread for the state's delay and returns at once when the delay is 0. An
     * interrupt ends the wait early and goes to Throwables.report instead of being rethrown.
     */
    public void awaitRetryDelay() {
        long delay = getRetryDelay();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Throwables.report(e);
            }
        }
    }
}
