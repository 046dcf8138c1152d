// Stand-in for the libGDX engine fork: a 3D vector.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.GdxMap;

public class Vector3 implements java.io.Serializable {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v) {
        this(v.x, v.y, v.z);
    }

    /** Reads x, y and z of the map; absent ones are 0. */
    public static Vector3 a(GdxMap<?, ?> map) {
        return new Vector3(map.d("x"), map.d("y"), map.d("z"));
    }

    /** Sets the components. */
    public Vector3 i(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 i(Vector3 v) {
        return i(v.x, v.y, v.z);
    }

    public Vector3 set(float x, float y, float z) {
        return i(x, y, z);
    }

    public Vector3 set(Vector3 v) {
        return i(v);
    }

    /** Returns a copy. */
    public Vector3 c() {
        return new Vector3(this);
    }

    public Vector3 cpy() {
        return c();
    }

    /** Adds. */
    public Vector3 a(Vector3 v) {
        return b(v.x, v.y, v.z);
    }

    public Vector3 b(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Vector3 add(Vector3 v) {
        return a(v);
    }

    /** Subtracts. */
    public Vector3 j(Vector3 v) {
        return i(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 sub(Vector3 v) {
        return j(v);
    }

    public Vector3 j(float x, float y, float z) {
        return i(this.x - x, this.y - y, this.z - z);
    }

    /** Moves toward the target by alpha, from 0 to 1. */
    public Vector3 b(Vector3 target, float alpha) {
        return i(x + alpha * (target.x - x), y + alpha * (target.y - y), z + alpha * (target.z - z));
    }

    /** Rotates by the degrees around the axis. */
    public Vector3 b(float degrees, float axisX, float axisY, float axisZ) {
        float len = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        if (len == 0) {
            return this;
        }
        float kx = axisX / len, ky = axisY / len, kz = axisZ / len;
        double rad = Math.toRadians(degrees);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float dot = kx * x + ky * y + kz * z;
        float cx = ky * z - kz * y, cy = kz * x - kx * z, cz = kx * y - ky * x;
        return i(x * cos + cx * sin + kx * dot * (1 - cos),
                y * cos + cy * sin + ky * dot * (1 - cos),
                z * cos + cz * sin + kz * dot * (1 - cos));
    }

    /** Scales by the scalar. */
    public Vector3 d(float scalar) {
        return i(x * scalar, y * scalar, z * scalar);
    }

    public Vector3 scl(float scalar) {
        return d(scalar);
    }

    /** Normalizes; a zero vector stays zero. */
    public Vector3 f() {
        float len = d();
        return len == 0 ? this : d(1 / len);
    }

    /** The length. */
    public float d() {
        return (float) Math.sqrt(e());
    }

    /** The squared length. */
    public float e() {
        return x * x + y * y + z * z;
    }

    public float len2() {
        return e();
    }

    /** The distance to the point. */
    public float d(float x, float y, float z) {
        return (float) Math.sqrt(e(x, y, z));
    }

    public float dst(float x, float y, float z) {
        return d(x, y, z);
    }

    /** The squared distance to the point. */
    public float e(float x, float y, float z) {
        float dx = x - this.x, dy = y - this.y, dz = z - this.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float e(Vector3 v) {
        return e(v.x, v.y, v.z);
    }

    /** The distance to the other vector. */
    public float f(Vector3 v) {
        return d(v.x, v.y, v.z);
    }

    /** Whether each component is within epsilon of the other's. */
    public boolean a(Vector3 v, float epsilon) {
        return epsilonEquals(v.x, v.y, v.z, epsilon);
    }

    public boolean epsilonEquals(float x, float y, float z, float epsilon) {
        return Math.abs(x - this.x) <= epsilon && Math.abs(y - this.y) <= epsilon && Math.abs(z - this.z) <= epsilon;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vector3)) {
            return false;
        }
        Vector3 v = (Vector3) o;
        // Components are compared with ==, so 0 and -0 count as equal and NaN never equals itself.
        // This differs from libGDX, whose equals compares the float bits and also requires the
        // exact same class.
        return v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        // The hash starts from 0 rather than the 1 libGDX seeds with, so for the same vector it
        // comes out 29791 (31 cubed) lower than libGDX's.
        return (31 * Float.floatToIntBits(x) + Float.floatToIntBits(y)) * 31 + Float.floatToIntBits(z);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
