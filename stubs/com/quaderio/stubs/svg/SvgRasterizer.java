// Stands in for the game's native vector rasterizer (the library behind SvgRenderer's native
// methods, which this build lacks): a renderer, not rebuilt. Run under Robolectric (the game's host
// here) as the shadow of those native methods, it lets the game's vector paths run: every loaded
// vector is taken, and rasterizing fills the requested pixels with one solid colour.
package com.quaderio.stubs.svg;

import com.quaderio.svg.SvgRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(SvgRenderer.class)
public class SvgRasterizer {
    /** The placeholder's colour, RGBA8888. */
    private static final int COLOR = 0x7E57C2FF;

    @Implementation
    protected static int loadJni(byte[] data, int off, int len) {
        return 1;
    }

    @Implementation
    protected static int rasterizeJni(ByteBuffer data, int w, int h, float zoom, float offsetX, float offsetY, float scaleX, float scaleY, float rotation) {
        for (int i = 0; i + 4 <= Math.min(data.capacity(), w * h * 4); i += 4) {
            data.putInt(i, COLOR);
        }
        return 1;
    }

    @Implementation
    protected static void cleanSilhouette(ByteBuffer src, ByteBuffer dst, int w, int h) {
        for (int i = 0; i + 4 <= Math.min(Math.min(src.capacity(), dst.capacity()), w * h * 4); i += 4) {
            dst.putInt(i, src.getInt(i));
        }
    }
}
