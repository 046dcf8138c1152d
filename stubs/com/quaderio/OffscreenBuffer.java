// Stands in for the engine's frame buffer under the long member names that the application uses; nothing is rendered into it.
package com.quaderio;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class OffscreenBuffer extends FrameBuffer {
    public OffscreenBuffer(Pixmap.Format format, int width, int height, boolean hasDepth, boolean hasStencil) {
        super(format, width, height, hasDepth, hasStencil);
    }

    /** Drops the GL handles of every buffer of the application after its context was lost; a stand-in holds none. */
    public static void invalidateAll(Application app) {
    }

    public void begin() {
        b();
    }

    public void end() {
        c();
    }

    public Texture getColorTexture() {
        return d();
    }
}
