// Stands in for the engine's ContextManager: secondary contexts that, like the main one, draw nothing.
package com.badlogic.gdx.graphics;

public class ContextManager {
    public static class GLContextException extends Exception {
        public GLContextException(String message) {
            super(message);
        }
    }

    /** Creates a secondary context, which, like the main one here, draws nothing. */
    @SuppressWarnings("unchecked")
    public <T> T c() throws GLContextException {
        return (T) new com.quaderio.GlContext();
    }

    /** Releases a secondary context. */
    public void a(Object context) {
    }

    /** The context bound to the calling thread, null when none is. */
    public Object d() {
        return Thread.currentThread() == com.badlogic.gdx.Gdx.getGlThread() ? this : null;
    }
}
