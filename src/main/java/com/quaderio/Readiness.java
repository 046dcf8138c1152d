package com.quaderio;

/**
 * Tells whether a web page is ready for messages, and tells its listeners when it becomes so.
 */
public interface Readiness {
    boolean isReady();

    void addListener(ReadyListener listener);
}
