// Stands in for the engine's ContextManager: this backend has no GL context to share, so no secondary one can be made.
package com.badlogic.gdx.graphics;

public class ContextManager {
    public static class GLContextException extends Exception {
        public GLContextException(String message) {
            super(message);
        }
    }

    /** Creates a secondary context; there is none to share here, so this always throws. */
    public <T> T c() throws GLContextException {
        throw new GLContextException("No GL context to share");
    }

    /** Releases a secondary context. */
    public void a(Object context) {
    }

    /** The context bound to the calling thread, null when none is. */
    public Object d() {
        return Thread.currentThread() == com.badlogic.gdx.Gdx.getGlThread() ? this : null;
    }
}
