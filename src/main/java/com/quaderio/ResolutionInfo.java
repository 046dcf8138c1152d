/*
 * Keeps an orthographic camera's vectors, zoom and near and far planes and turns them into
 * matrices: update builds the projection from the zoom-scaled viewport and the view from position,
 * direction and up, rebuilds combined from the two and, when asked, inverts combined into
 * invProjectionView. project maps world points to screen pixels through combined, while unproject
 * and getPickRay go the other way through invProjectionView, so they depend on the last
 * update(true). setToOrtho and the sized constructor call update themselves; orient and direct
 * field changes take effect only at the next update.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;

/**
 * Orthographic camera over a viewport: position, direction and zoom give the combined matrix used
 * for drawing, projecting and unprojecting.
 */
public class ResolutionInfo extends Backdrop {
    public final Vector3 direction = new Vector3(0, 0, -1);
    public final Vector3 up = new Vector3(0, 1, 0);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    public final Matrix4 invProjectionView = new Matrix4();
    /**
     * With near 0 and far 100, depth maps linearly across the 100 units in front of the camera.
     */
    public float near = 0;
    public float far = 100;
    /**
     * Scales the half extents in both ortho and setToOrtho: at zoom 2 a viewport 480 wide spans
     * 960 world units.
     */
    public float zoom = 1;

    /**
     * Reused by every getPickRay call, which hands out this same instance each time.
     */
    private final Ray ray = new Ray();

    public ResolutionInfo() {
    }

    public ResolutionInfo(final float viewportWidth, final float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    /**
     * Centers the camera on a viewport of the given size; with yDown the y axis points down.
     */
    public void setToOrtho(final boolean yDown, final float viewportWidth, final float viewportHeight) {
        if (yDown) {
            up.set(0, -1, 0);
            direction.set(0, 0, 1);
        } else {
            up.set(0, 1, 0);
            direction.set(0, 0, -1);
        }
        // Places the view's lower-left corner at the origin: a 480 by 800 viewport at zoom 1 gives
        // position (240, 400), spanning 0..480 and 0..800.
        position.set(zoom * viewportWidth / 2f, zoom * viewportHeight / 2f, 0);
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        update();
    }

    /**
     * Places the camera on the unit sphere around the origin, elevation degrees above the ground
     * plane and azimuth plus rotation degrees around the up axis, looking at the origin.
     */
    public void orient(final float elevation, final float azimuth, final int rotation) {
        final double el = Math.toRadians(elevation);
        final double az = Math.toRadians(azimuth + rotation);
        // Spherical to cartesian: elevation 0, azimuth 0 and rotation 0 give position (0, 0, 1)
        // and direction (0, 0, -1); rotation is added to azimuth before the conversion.
        position.set((float) (Math.cos(el) * Math.sin(az)), (float) Math.sin(el), (float) (Math.cos(el) * Math.cos(az)));
        direction.set(-position.x, -position.y, -position.z);
        up.set(0, 1, 0);
    }

    @Override
    public void update() {
        update(true);
    }

    public void update(final boolean updateFrustum) {
        ortho(projection.m, zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2,
                zoom * viewportHeight / 2, near, far);
        lookAt(view.m, position, direction, up);
        combined.b(projection).a(view);
        // update(false) skips the inversion and keeps invProjectionView from an earlier update.
        if (updateFrustum) {
            invert(invProjectionView.m, combined.m);
        }
    }

    /** Recomputes the matrices; force also refreshes the inverse. */
    public void refresh(final boolean force) {
        update(true);
    }

    /** World coordinates to screen coordinates, in place. */
    public Vector3 project(final Vector3 world) {
        transform(combined.m, world);
        // Maps normalized -1..1 to pixels with y growing upward, and depth to 0..1; an x of 0
        // lands at half the screen width.
        world.x = Gdx.graphics.getWidth() * (world.x + 1) / 2;
        world.y = Gdx.graphics.getHeight() * (world.y + 1) / 2;
        world.z = (world.z + 1) / 2;
        return world;
    }

    /** Screen coordinates (y down) to world coordinates, in place. */
    public Vector3 unproject(final Vector3 screen) {
        final float width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
        screen.x = 2 * screen.x / width - 1;
        // Flips y from screen rows: with height 800, row 0 becomes 2*799/800-1 = 0.9975, the top
        // of the view.
        screen.y = 2 * (height - screen.y - 1) / height - 1;
        screen.z = 2 * screen.z - 1;
        transform(invProjectionView.m, screen);
        return screen;
    }

    /** The ray from the near plane to the far plane through the screen point. */
    public Ray getPickRay(final float screenX, final float screenY) {
        unproject(ray.origin.set(screenX, screenY, 0));
        unproject(ray.direction.set(screenX, screenY, 1));
        // The direction is the far point minus the near point, normalized unless the two points
        // coincide.
        ray.direction.set(ray.direction.x - ray.origin.x, ray.direction.y - ray.origin.y, ray.direction.z - ray.origin.z);
        final float len = (float) Math.sqrt(ray.direction.x * ray.direction.x + ray.direction.y * ray.direction.y + ray.direction.z * ray.direction.z);
        if (len != 0) {
            ray.direction.set(ray.direction.x / len, ray.direction.y / len, ray.direction.z / len);
        }
        return ray;
    }

    // Matrices are column major: m[column * 4 + row]

    private static void ortho(final float[] m, final float left, final float right, final float bottom, final float top,
            final float near, final float far) {
        // Clearing first leaves every entry not set below at 0. For left -240 and right 240, m[0]
        // is 2/480 and m[12] is 0.
        java.util.Arrays.fill(m, 0);
        m[0] = 2 / (right - left);
        m[5] = 2 / (top - bottom);
        m[10] = -2 / (far - near);
        m[12] = -(right + left) / (right - left);
        m[13] = -(top + bottom) / (top - bottom);
        m[14] = -(far + near) / (far - near);
        m[15] = 1;
    }

    private static void lookAt(final float[] m, final Vector3 eye, final Vector3 dir, final Vector3 upVector) {
        final float[] f = normalize(dir.x, dir.y, dir.z);
        // s is the cross product of forward and up, and u that of s and forward, which gives an
        // orthonormal basis when direction and up are not parallel.
        final float[] s = normalize(f[1] * upVector.z - f[2] * upVector.y, f[2] * upVector.x - f[0] * upVector.z, f[0] * upVector.y - f[1] * upVector.x);
        final float[] u = {s[1] * f[2] - s[2] * f[1], s[2] * f[0] - s[0] * f[2], s[0] * f[1] - s[1] * f[0]};
        java.util.Arrays.fill(m, 0);
        m[0] = s[0];
        m[4] = s[1];
        m[8] = s[2];
        m[1] = u[0];
        m[5] = u[1];
        m[9] = u[2];
        m[2] = -f[0];
        m[6] = -f[1];
        m[10] = -f[2];
        m[12] = -(s[0] * eye.x + s[1] * eye.y + s[2] * eye.z);
        m[13] = -(u[0] * eye.x + u[1] * eye.y + u[2] * eye.z);
        // Positive here because the third row holds -f.
        m[14] = f[0] * eye.x + f[1] * eye.y + f[2] * eye.z;
        m[15] = 1;
    }

    private static float[] normalize(final float x, final float y, final float z) {
        final float len = (float) Math.sqrt(x * x + y * y + z * z);
        return len == 0 ? new float[]{0, 0, 0} : new float[]{x / len, y / len, z / len};
    }

    private static void transform(final float[] m, final Vector3 v) {
        // A homogeneous multiply followed by a divide by w; an orthographic matrix gives a w of 1.
        final float w = m[3] * v.x + m[7] * v.y + m[11] * v.z + m[15];
        final float x = (m[0] * v.x + m[4] * v.y + m[8] * v.z + m[12]) / w;
        final float y = (m[1] * v.x + m[5] * v.y + m[9] * v.z + m[13]) / w;
        final float z = (m[2] * v.x + m[6] * v.y + m[10] * v.z + m[14]) / w;
        v.set(x, y, z);
    }

    private static void invert(final float[] out, final float[] m) {
        // A 4x8 row-major augmented matrix [m | I] in doubles, filled by transposing the
        // column-major input.
        final double[] a = new double[32];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                a[row * 8 + col] = m[col * 4 + row];
            }
            a[row * 8 + 4 + row] = 1;
        }
        for (int col = 0; col < 4; col++) {
            int pivot = col;
            for (int row = col + 1; row < 4; row++) {
                if (Math.abs(a[row * 8 + col]) > Math.abs(a[pivot * 8 + col])) {
                    pivot = row;
                }
            }
            // Partial pivoting picks the largest value in the column; a zero pivot means a
            // singular matrix, and returning here leaves out unchanged.
            if (a[pivot * 8 + col] == 0) {
                return;
            }
            for (int k = 0; k < 8; k++) {
                final double tmp = a[col * 8 + k];
                a[col * 8 + k] = a[pivot * 8 + k];
                a[pivot * 8 + k] = tmp;
            }
            final double p = a[col * 8 + col];
            for (int k = 0; k < 8; k++) {
                a[col * 8 + k] /= p;
            }
            for (int row = 0; row < 4; row++) {
                if (row != col) {
                    final double factor = a[row * 8 + col];
                    for (int k = 0; k < 8; k++) {
                        a[row * 8 + k] -= factor * a[col * 8 + k];
                    }
                }
            }
        }
        // The right half now holds the inverse, which is written back in column-major order.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                out[col * 4 + row] = (float) a[row * 8 + 4 + col];
            }
        }
    }
}
