// Stands in for the engine's Camera: position, viewport and the combined matrix, with screen picking and projection.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * Builds the combined matrix and its inverse from position, direction, up and a subclass's
 * projection, then projects points and casts pick rays with them.
 */
public abstract class Camera {
    /** Combined projection and view matrix. */
    public final Matrix4 a = new Matrix4();
    /** Far clipping plane. */
    public float c = 100;
    /** Near clipping plane. */
    public float e = 1;
    /** Position. */
    public final Vector3 f = new Vector3();
    /** Viewport height. */
    public float j;
    /** Viewport width. */
    public float k;

    protected final Vector3 direction = new Vector3(0, 0, -1);
    protected final Vector3 up = new Vector3(0, 1, 0);
    protected final float[] inverse = new float[16];

    /** Recomputes the matrices from the current values. */
    public abstract void b();

    /** Points the camera at the given spot, keeping up at right angles to the direction. */
    public void a(float x, float y, float z) {
        float dx = x - f.x, dy = y - f.y, dz = z - f.z;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len == 0) {
            return;
        }
        dx /= len;
        dy /= len;
        dz /= len;
        float dot = dx * up.x + dy * up.y + dz * up.z;
        if (Math.abs(dot - 1) < 1e-9f) {
            up.set(-direction.x, -direction.y, -direction.z);
        } else if (Math.abs(dot + 1) < 1e-9f) {
            up.set(direction);
        }
        direction.set(dx, dy, dz);
        float[] right = cross(dx, dy, dz, up.x, up.y, up.z);
        float[] u = cross(right[0], right[1], right[2], dx, dy, dz);
        float ul = (float) Math.sqrt(u[0] * u[0] + u[1] * u[1] + u[2] * u[2]);
        if (ul != 0) {
            up.set(u[0] / ul, u[1] / ul, u[2] / ul);
        }
    }

    /** A ray from the camera through the given screen point (y pointing down, over the whole viewport). */
    public Ray a(float screenX, float screenY) {
        Ray ray = new Ray();
        // The screen point is scaled over the camera's own viewport size k and j, whereas the
        // engine's pick ray without a viewport takes the full screen size from the graphics
        // backend.
        float x = 2 * screenX / k - 1;
        float y = 2 * (j - screenY - 1) / j - 1;
        unproject(x, y, -1, ray.origin);
        unproject(x, y, 1, ray.direction);
        ray.direction.set(ray.direction.x - ray.origin.x, ray.direction.y - ray.origin.y, ray.direction.z - ray.origin.z);
        float len = (float) Math.sqrt(ray.direction.x * ray.direction.x + ray.direction.y * ray.direction.y + ray.direction.z * ray.direction.z);
        if (len != 0) {
            ray.direction.set(ray.direction.x / len, ray.direction.y / len, ray.direction.z / len);
        }
        return ray;
    }

    public Vector3 project(Vector3 world, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        return a(world, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /** Turns a world point into window coordinates within the given viewport, in place. */
    public Vector3 a(Vector3 world, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
        float[] m = a.m;
        float w = m[3] * world.x + m[7] * world.y + m[11] * world.z + m[15];
        float nx = (m[0] * world.x + m[4] * world.y + m[8] * world.z + m[12]) / w;
        float ny = (m[1] * world.x + m[5] * world.y + m[9] * world.z + m[13]) / w;
        float nz = (m[2] * world.x + m[6] * world.y + m[10] * world.z + m[14]) / w;
        world.set(viewportWidth * (nx + 1) / 2 + viewportX, viewportHeight * (ny + 1) / 2 + viewportY, (nz + 1) / 2);
        return world;
    }

    /** Sets the view from position, direction and up, multiplies it by the projection into the combined matrix and keeps its inverse. */
    protected void combine(float[] projection) {
        float[] z = {-direction.x, -direction.y, -direction.z};
        float[] x = normal(cross(direction.x, direction.y, direction.z, up.x, up.y, up.z));
        float[] y = normal(cross(x[0], x[1], x[2], direction.x, direction.y, direction.z));
        float[] view = new float[16];
        view[0] = x[0];
        view[4] = x[1];
        view[8] = x[2];
        view[1] = y[0];
        view[5] = y[1];
        view[9] = y[2];
        view[2] = z[0];
        view[6] = z[1];
        view[10] = z[2];
        view[15] = 1;
        for (int r = 0; r < 3; r++) {
            view[12 + r] = -(view[r] * f.x + view[4 + r] * f.y + view[8 + r] * f.z);
        }
        float[] out = a.m;
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int i = 0; i < 4; i++) {
                    sum += projection[i * 4 + row] * view[col * 4 + i];
                }
                out[col * 4 + row] = sum;
            }
        }
        invert(out, inverse);
    }

    private void unproject(float x, float y, float z, Vector3 out) {
        float[] m = inverse;
        float w = m[3] * x + m[7] * y + m[11] * z + m[15];
        out.set((m[0] * x + m[4] * y + m[8] * z + m[12]) / w, (m[1] * x + m[5] * y + m[9] * z + m[13]) / w,
                (m[2] * x + m[6] * y + m[10] * z + m[14]) / w);
    }

    private static float[] cross(float ax, float ay, float az, float bx, float by, float bz) {
        return new float[]{ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx};
    }

    private static float[] normal(float[] v) {
        float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return len == 0 ? v : new float[]{v[0] / len, v[1] / len, v[2] / len};
    }

    /** Gauss-Jordan inverse of a column-major 4x4 matrix; leaves out unchanged when it is singular. */
    private static void invert(float[] in, float[] out) {
        double[][] t = new double[4][8];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                t[r][c] = in[c * 4 + r];
            }
            t[r][4 + r] = 1;
        }
        for (int c = 0; c < 4; c++) {
            int p = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(t[r][c]) > Math.abs(t[p][c])) {
                    p = r;
                }
            }
            // A singular matrix returns early and leaves the previous inverse in place, where the
            // engine's Matrix4.inv throws a runtime exception instead.
            if (Math.abs(t[p][c]) < 1e-12) {
                return;
            }
            double[] s = t[c];
            t[c] = t[p];
            t[p] = s;
            double d = t[c][c];
            for (int i = 0; i < 8; i++) {
                t[c][i] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c && t[r][c] != 0) {
                    double fct = t[r][c];
                    for (int i = 0; i < 8; i++) {
                        t[r][i] -= fct * t[c][i];
                    }
                }
            }
        }
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                out[c * 4 + r] = (float) t[r][4 + c];
            }
        }
    }
}
