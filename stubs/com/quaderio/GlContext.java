// Stands in for the engine's secondary GL context: this backend has no GL, so binding and checking it do nothing.
package com.quaderio;

public class GlContext {
    /** Makes this context current on the calling thread. */
    public void bind() throws com.badlogic.gdx.graphics.ContextManager.GLContextException {
    }

    /** Checks that the context is still usable. */
    public void validate() throws com.badlogic.gdx.graphics.ContextManager.GLContextException {
    }
}
