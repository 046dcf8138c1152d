package com.quaderio;

import com.badlogic.gdx.math.Matrix4;

/**
 * A batch that draws regions in world space, through a transform that callers compose before
 * drawing.
 */
public interface WorldBatch {
    /** The transform applied to the regions drawn next; callers change it in place. */
    Matrix4 transform();

    /** Draws what has been batched so far. */
    void flush();

    void setColor(float r, float g, float b, float a);

    /** Batches region as a quad at (x, y, z) of the given width and height, under the transform. */
    void drawRegion(TextureRegion region, float x, float y, float z, float width, float height);

    /** Applies the current transform and color to the regions batched since the last flush. */
    void apply();
}
