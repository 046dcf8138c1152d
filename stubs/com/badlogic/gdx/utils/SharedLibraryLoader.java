// Stand-in for the libGDX engine fork: loads the native libraries; the Android system loads them here.
package com.badlogic.gdx.utils;

public class SharedLibraryLoader {
    /** Thrown when a native library can't be loaded. */
    public static class InitializationException extends RuntimeException {
        public InitializationException(String message) {
            super(message);
        }

        public InitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
