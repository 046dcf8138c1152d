// Stands in for the game's loader of its native libraries: no native library ships with this build, so nothing is loaded.
package com.quaderio;

public final class NativeLibraryInitializer {
    private static boolean initialized;

    private NativeLibraryInitializer() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
