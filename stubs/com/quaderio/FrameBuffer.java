// Stands in for the engine's FrameBuffer: an offscreen target with its colour texture; nothing is rendered into it.
package com.quaderio;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class FrameBuffer {
    private final Texture colorTexture;
    private boolean bound;

    public FrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth, boolean hasStencil) {
        colorTexture = new Texture(width, height, format);
    }

    /** Starts drawing into this buffer. */
    public void b() {
        bound = true;
    }

    /** Goes back to drawing to the screen. */
    public void c() {
        bound = false;
    }

    public boolean isBound() {
        return bound;
    }

    public Texture d() {
        return colorTexture;
    }

    public void dispose() {
        colorTexture.dispose();
    }
}
