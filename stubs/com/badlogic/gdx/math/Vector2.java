// Stand-in for the libGDX engine fork: a 2D vector.
package com.badlogic.gdx.math;

import com.quaderio.Affine2;

public class Vector2 implements java.io.Serializable {
    public static final Vector2 Zero = new Vector2(0, 0);

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this(v.x, v.y);
    }

    /** Sets the components. */
    public Vector2 f(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 f(Vector2 v) {
        return f(v.x, v.y);
    }

    public Vector2 set(float x, float y) {
        return f(x, y);
    }

    public Vector2 set(Vector2 v) {
        return f(v);
    }

    /** Returns a copy. */
    public Vector2 c() {
        return new Vector2(this);
    }

    /** Adds. */
    public Vector2 a(Vector2 v) {
        return a(v.x, v.y);
    }

    public Vector2 a(float x, float y) {
        this.x += x;
        this.y += y;
        return this;
    }

    public Vector2 add(float x, float y) {
        return a(x, y);
    }

    /** Subtracts. */
    public Vector2 g(Vector2 v) {
        return g(v.x, v.y);
    }

    public Vector2 g(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }

    /** Scales by the scalar. */
    public Vector2 e(float scalar) {
        return e(scalar, scalar);
    }

    public Vector2 e(float sx, float sy) {
        x *= sx;
        y *= sy;
        return this;
    }

    /** Divides by the scalar. */
    public Vector2 b(float divisor) {
        x /= divisor;
        y /= divisor;
        return this;
    }

    /** Keeps the larger of each component. */
    public Vector2 b(float x, float y) {
        this.x = Math.max(this.x, x);
        this.y = Math.max(this.y, y);
        return this;
    }

    /** Keeps the smaller of each component. */
    public Vector2 c(float x, float y) {
        this.x = Math.min(this.x, x);
        this.y = Math.min(this.y, y);
        return this;
    }

    /** Normalizes; a zero vector stays zero. */
    public Vector2 e() {
        float len = d();
        if (len != 0) {
            x /= len;
            y /= len;
        }
        return this;
    }

    /** The length. */
    public float d() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /** The dot product. */
    public float b(Vector2 v) {
        return x * v.x + y * v.y;
    }

    /** The distance to the other vector. */
    public float c(Vector2 v) {
        float dx = v.x - x, dy = v.y - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** The angle from the x axis, in radians. */
    public float a() {
        return (float) Math.atan2(y, x);
    }

    /** Rotates by the degrees counter clockwise. */
    public Vector2 d(float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
        return f(x * cos - y * sin, x * sin + y * cos);
    }

    public Vector2 rotate(float degrees) {
        return d(degrees);
    }

    /** Transforms by the affine matrix. */
    public Vector2 a(Affine2 m) {
        return f(x * m.m00 + y * m.m01 + m.m02, x * m.m10 + y * m.m11 + m.m12);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector2 && ((Vector2) o).x == x && ((Vector2) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
