// Stand-in for the libGDX engine fork: a rotation quaternion.
package com.badlogic.gdx.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** Sets to the identity rotation. */
    public Quaternion a() {
        x = y = z = 0;
        w = 1;
        return this;
    }

    /** Copies the other quaternion. */
    public Quaternion b(Quaternion q) {
        x = q.x;
        y = q.y;
        z = q.z;
        w = q.w;
        return this;
    }

    /** Spherically interpolates toward the end by alpha in [0, 1]. */
    public Quaternion a(Quaternion end, float alpha) {
        float d = x * end.x + y * end.y + z * end.z + w * end.w;
        float absDot = Math.abs(d);
        float scale0 = 1 - alpha, scale1 = alpha;
        if (1 - absDot > 0.1f) {
            float angle = (float) Math.acos(absDot);
            float invSin = 1f / (float) Math.sin(angle);
            scale0 = (float) Math.sin((1 - alpha) * angle) * invSin;
            scale1 = (float) Math.sin(alpha * angle) * invSin;
        }
        if (d < 0) {
            scale1 = -scale1;
        }
        x = scale0 * x + scale1 * end.x;
        y = scale0 * y + scale1 * end.y;
        z = scale0 * z + scale1 * end.z;
        w = scale0 * w + scale1 * end.w;
        return this;
    }
}
