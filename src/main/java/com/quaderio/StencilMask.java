package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * The stencil mask of a flanimation: what is drawn between beginMask and endMask marks the mask,
 * and while the mask is enabled later drawing shows only inside it.
 */
public class StencilMask {
    private static final int GL_STENCIL_BUFFER_BIT = 0x00000400;

    private boolean writing;
    private boolean enabled;

    /** Empties the mask. */
    public void clear() {
        if (Gdx.gl != null) {
            Gdx.gl.glClear(GL_STENCIL_BUFFER_BIT);
        }
    }

    /** Starts marking the mask: what is drawn from now on goes into the mask, not the screen. */
    public void beginMask() {
        writing = true;
    }

    /** Stops marking the mask. */
    public void endMask() {
        writing = false;
    }

    /** Limits later drawing to the inside of the mask. */
    public void enable() {
        enabled = true;
    }

    /** Lets later drawing reach the whole screen again. */
    public void disable() {
        enabled = false;
        writing = false;
    }
}
