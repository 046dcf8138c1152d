package com.quaderio;

/**
 * The platform's social services: sending requests to friends, and keeping the device awake.
 */
public interface SocialOS {
    void sendRequest(KeyedStringList request, TextCallback callback);

    /** Keeps the device awake until the returned lock is closed. */
    AutoCloseable acquireWakeLock();
}
