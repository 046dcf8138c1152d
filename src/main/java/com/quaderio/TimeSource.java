package com.quaderio;

/** Tells the time, in milliseconds since the epoch. */
public interface TimeSource {
    long now();
}
