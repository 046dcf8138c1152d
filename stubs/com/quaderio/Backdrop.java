// Stands in for the engine's orthographic camera: viewport, position and the combined matrix that maps world to clip space.
package com.quaderio;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Backdrop {
    public final Matrix4 combined = new Matrix4();
    /** The combined matrix under its short name. */
    public final Matrix4 a = combined;
    public final Vector3 position = new Vector3();
    public float viewportHeight;
    public float viewportWidth;

    /** Recomputes the combined matrix: the viewport centred on the position, scaled to [-1, 1]. */
    public void update() {
        final float[] m = combined.a().m;
        m[0] = viewportWidth == 0 ? 1 : 2 / viewportWidth;
        m[5] = viewportHeight == 0 ? 1 : 2 / viewportHeight;
        m[10] = -1;
        m[12] = -position.x * m[0];
        m[13] = -position.y * m[5];
    }
}
