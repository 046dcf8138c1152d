package com.quaderio;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks that drop caches when the system runs low on memory.
 */
public final class LowMemoryListeners {
    private static final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();

    private LowMemoryListeners() {
    }

    public static void add(Runnable listener) {
        listeners.addIfAbsent(listener);
    }
}
