// Stands in for the game's loader of its native asset library: no native library ships with this build, so nothing is loaded.
package com.quaderio;

public final class NativeAssetInitializer {
    private static boolean initialized;

    private NativeAssetInitializer() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
