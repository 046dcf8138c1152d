package com.quaderio;

/**
 * Lets the game hold off and allow the platform's garbage collection.
 */
public interface GarbageCollector {
    void enable();

    void disable();
}
