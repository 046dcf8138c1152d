// Stand-in for the libGDX engine fork: a 4x4 transform matrix (column major) with a stack for saving it.
package com.badlogic.gdx.math;

import com.quaderio.Affine2;

import java.util.ArrayList;

public class Matrix4 {
    /** The identity; not to be changed. */
    public static final Matrix4 a = new Matrix4();

    public final float[] m = new float[16];
    private final ArrayList<float[]> stack = new ArrayList<float[]>();

    public Matrix4() {
        a();
    }

    /** Sets to the identity. */
    public Matrix4 a() {
        java.util.Arrays.fill(m, 0);
        m[0] = m[5] = m[10] = m[15] = 1;
        return this;
    }

    /** Copies the other matrix. */
    public Matrix4 b(Matrix4 other) {
        System.arraycopy(other.m, 0, m, 0, 16);
        return this;
    }

    /** Sets from the affine transform. */
    public Matrix4 a(Affine2 affine) {
        a();
        m[0] = affine.m00;
        m[4] = affine.m01;
        m[12] = affine.m02;
        m[1] = affine.m10;
        m[5] = affine.m11;
        m[13] = affine.m12;
        return this;
    }

    /** Makes room for the given depth of saved matrices. */
    public Matrix4 a(int depth) {
        stack.ensureCapacity(depth);
        return this;
    }

    /** Saves the matrix. */
    public Matrix4 f() {
        stack.add(m.clone());
        return this;
    }

    /** Restores the last saved matrix. */
    public Matrix4 e() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("No saved matrix");
        }
        System.arraycopy(stack.remove(stack.size() - 1), 0, m, 0, 16);
        return this;
    }

    /** Multiplies this matrix by the other: this = this * other. */
    public Matrix4 a(Matrix4 other) {
        mul(other.m);
        return this;
    }

    private void mul(float[] b) {
        float[] r = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += m[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** Translates. */
    public Matrix4 c(float x, float y, float z) {
        float[] t = identity();
        t[12] = x;
        t[13] = y;
        t[14] = z;
        mul(t);
        return this;
    }

    /** Sets the translation part. */
    public Matrix4 d(float x, float y, float z) {
        m[12] = x;
        m[13] = y;
        m[14] = z;
        return this;
    }

    public Matrix4 b(Vector3 v) {
        return c(v.x, v.y, v.z);
    }

    /** Scales. */
    public Matrix4 a(float x, float y, float z) {
        float[] s = identity();
        s[0] = x;
        s[5] = y;
        s[10] = z;
        mul(s);
        return this;
    }

    public Matrix4 b(float x, float y, float z) {
        return a(x, y, z);
    }

    /** Rotates about the axis by the degrees. */
    public Matrix4 a(float axisX, float axisY, float axisZ, float degrees) {
        float len = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
        if (len == 0 || degrees == 0) {
            return this;
        }
        float half = (float) Math.toRadians(degrees) / 2;
        float s = (float) Math.sin(half) / len;
        return a(new Quaternion(axisX * s, axisY * s, axisZ * s, (float) Math.cos(half)));
    }

    /** Rotates by the quaternion. */
    public Matrix4 a(Quaternion q) {
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
        float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        float[] r = identity();
        r[0] = 1 - 2 * (yy + zz);
        r[4] = 2 * (xy - wz);
        r[8] = 2 * (xz + wy);
        r[1] = 2 * (xy + wz);
        r[5] = 1 - 2 * (xx + zz);
        r[9] = 2 * (yz - wx);
        r[2] = 2 * (xz - wy);
        r[6] = 2 * (yz + wx);
        r[10] = 1 - 2 * (xx + yy);
        mul(r);
        return this;
    }

    private static float[] identity() {
        float[] t = new float[16];
        t[0] = t[5] = t[10] = t[15] = 1;
        return t;
    }
}
