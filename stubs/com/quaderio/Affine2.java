// Stand-in for the libGDX engine fork: a 2D affine transform (a 2x3 matrix).
package com.quaderio;

import com.badlogic.gdx.math.Vector2;

public class Affine2 implements java.io.Serializable {
    public float m00 = 1, m01, m02;
    public float m10, m11 = 1, m12;

    /** Sets to the identity. */
    public Affine2 c() {
        m00 = m11 = 1;
        m01 = m02 = m10 = m12 = 0;
        return this;
    }

    public Affine2 reset() {
        return c();
    }

    /** Returns a copy. */
    public Affine2 a() {
        return new Affine2().b(this);
    }

    /** Copies the other transform. */
    public Affine2 b(Affine2 other) {
        m00 = other.m00;
        m01 = other.m01;
        m02 = other.m02;
        m10 = other.m10;
        m11 = other.m11;
        m12 = other.m12;
        return this;
    }

    public Affine2 set(Affine2 other) {
        return b(other);
    }

    /** Multiplies by the other: this = this * other. */
    public Affine2 a(Affine2 other) {
        return set(m00 * other.m00 + m01 * other.m10, m00 * other.m01 + m01 * other.m11, m00 * other.m02 + m01 * other.m12 + m02,
                m10 * other.m00 + m11 * other.m10, m10 * other.m01 + m11 * other.m11, m10 * other.m02 + m11 * other.m12 + m12);
    }

    public Affine2 mul(Affine2 other) {
        return a(other);
    }

    private Affine2 set(float a00, float a01, float a02, float a10, float a11, float a12) {
        m00 = a00;
        m01 = a01;
        m02 = a02;
        m10 = a10;
        m11 = a11;
        m12 = a12;
        return this;
    }

    /** Translates: this = this * translation. */
    public Affine2 d(float x, float y) {
        m02 += m00 * x + m01 * y;
        m12 += m10 * x + m11 * y;
        return this;
    }

    public Affine2 translate(float x, float y) {
        return d(x, y);
    }

    public Affine2 a(Vector2 v) {
        return d(v.x, v.y);
    }

    /** Translates after the current transform: this = translation * this. */
    public Affine2 e(float x, float y) {
        m02 += x;
        m12 += y;
        return this;
    }

    /** Scales: this = this * scaling. */
    public Affine2 a(float sx, float sy) {
        m00 *= sx;
        m10 *= sx;
        m01 *= sy;
        m11 *= sy;
        return this;
    }

    public Affine2 scale(float sx, float sy) {
        return a(sx, sy);
    }

    /** Shears: this = this * shear. */
    public Affine2 c(float shearX, float shearY) {
        return set(m00 + m01 * shearY, m00 * shearX + m01, m02, m10 + m11 * shearY, m10 * shearX + m11, m12);
    }

    /** Rotates by the degrees: this = this * rotation. */
    public Affine2 rotate(float degrees) {
        if (degrees == 0) {
            return this;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        return set(m00 * cos + m01 * sin, m00 * -sin + m01 * cos, m02, m10 * cos + m11 * sin, m10 * -sin + m11 * cos, m12);
    }

    /** Inverts the transform. */
    public Affine2 d() {
        float det = m00 * m11 - m01 * m10;
        if (det == 0) {
            throw new IllegalStateException("Can't invert a singular affine matrix");
        }
        float inv = 1 / det;
        return set(m11 * inv, -m01 * inv, (m01 * m12 - m11 * m02) * inv, -m10 * inv, m00 * inv, (m10 * m02 - m00 * m12) * inv);
    }
}
