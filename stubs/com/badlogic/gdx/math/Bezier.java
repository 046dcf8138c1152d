// Stand-in for the libGDX engine fork: a Bezier curve through 2D control points.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.Array;

public class Bezier<T extends Vector2> {
    private final Array<T> points = new Array<T>();

    @SafeVarargs
    public Bezier(T... points) {
        this.points.b(points);
    }

    public Bezier(Array<T> points, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            this.points.a(points.b(i));
        }
    }

    /** Sets out to the point of the curve at t in [0, 1]. */
    public Vector2 a(Vector2 out, float t) {
        int n = points.size;
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.b(i).x;
            ys[i] = points.b(i).y;
        }
        for (int level = n - 1; level > 0; level--) {
            for (int i = 0; i < level; i++) {
                xs[i] += (xs[i + 1] - xs[i]) * t;
                ys[i] += (ys[i + 1] - ys[i]) * t;
            }
        }
        return n == 0 ? out : out.f(xs[0], ys[0]);
    }
}
