// Stands in for the engine's PerspectiveCamera: a camera with a field of view.
package com.badlogic.gdx.graphics;

public class PerspectiveCamera extends Camera {
    /** Vertical field of view in degrees. */
    public float n = 67;

    @Override
    public void b() {
        float aspect = j == 0 ? 1 : k / j;
        float fd = (float) (1.0 / Math.tan(Math.toRadians(n) / 2));
        float[] p = new float[16];
        p[0] = fd / aspect;
        p[5] = fd;
        p[10] = (c + e) / (e - c);
        p[11] = -1;
        p[14] = 2 * c * e / (e - c);
        combine(p);
    }
}
