/*
 * Stores an amount with its TimeUnit. Equality and hashing both work on the nanosecond equivalent,
 * so one second equals 1000 milliseconds.
 */
package com.quaderio;

import java.util.concurrent.TimeUnit;

/**
 * Represents a time duration. {@link TimeDuration}s are immutable.
 */
public final class TimeDuration {
    private final long amount;
    private final TimeUnit unit;

    public TimeDuration(long amount, TimeUnit unit) {
        this.amount = amount;
        this.unit = Preconditions.checkNotNull(unit);
    }

    public long convertTo(TimeUnit otherUnit) {
        // TimeUnit.convert truncates toward zero when converting to a coarser unit. It clamps to
        // Long.MAX_VALUE or Long.MIN_VALUE when the result overflows.
        return otherUnit.convert(amount, unit);
    }

    /**
     * hashCode is overridden to match this equality.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeDuration)) {
            return false;
        }
        TimeDuration otherDuration = (TimeDuration) o;
        return convertTo(TimeUnit.NANOSECONDS) == otherDuration.convertTo(TimeUnit.NANOSECONDS);
    }

    @Override
    public int hashCode() {
        long nanos = convertTo(TimeUnit.NANOSECONDS);
        // Folds the 64-bit nanosecond count into an int, so equal durations given in different
        // units get the same hash.
        return (int) (nanos ^ (nanos >>> 32));
    }

    @Override
    public String toString() {
        // Shows the amount and unit exactly as given, not normalized, so equal durations can print
        // differently.
        return "<Duration quantity=" + amount + " unit=" + unit + "/>";
    }
}
