package com.quaderio;

/**
 * The system clock, in milliseconds since the epoch.
 */
public class DefaultTimeSource implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
