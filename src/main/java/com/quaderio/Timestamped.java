/*
 * Implemented by types that report a single long timestamp.
 */
package com.quaderio;

public interface Timestamped {
    long getTimestamp();
}
