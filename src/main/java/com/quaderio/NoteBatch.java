package com.quaderio;

/**
 * The renderer that the notes are drawn with: a quad renderer whose sprites are drawn as quads
 * lying on the lanes.
 */
public interface NoteBatch extends QuadRenderer {
    default void draw(TextureRegion region, float x, float y, float z, float width, float height) {
        drawQuad(region, x, y, z, width, height);
    }
}
