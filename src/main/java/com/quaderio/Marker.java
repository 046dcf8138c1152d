package com.quaderio;

/**
 * Marker interface without members.
 */
public interface Marker {
}
