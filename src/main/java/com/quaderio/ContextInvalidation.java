package com.quaderio;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the graphics context has been lost, so that they reload what lived in
 * it (textures, shaders, buffers).
 */
public final class ContextInvalidation {
    public interface Listener {
        void onInvalidate();
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ContextInvalidation() {
    }

    public static void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Called when the graphics context has been recreated; every listener is told once.
     */
    public static void invalidate() {
        for (Listener listener : listeners) {
            listener.onInvalidate();
        }
    }
}
