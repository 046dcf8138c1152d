// Stands in for the engine's intersection math (moved into com.quaderio): where a ray meets a plane or a box.
package com.quaderio;

import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

public final class Intersections {
    private Intersections() {
    }

    /**
     * Writes the point where the ray meets the plane into intersection, when given.
     *
     * @return false when the ray runs parallel to the plane or points away from it
     */
    public static boolean intersectRayPlane(Ray ray, Plane plane, Vector3 intersection) {
        final Vector3 n = plane.normal;
        final float denom = ray.direction.x * n.x + ray.direction.y * n.y + ray.direction.z * n.z;
        if (denom != 0) {
            final float t = -(ray.origin.x * n.x + ray.origin.y * n.y + ray.origin.z * n.z + plane.d) / denom;
            if (t < 0) {
                return false;
            }
            if (intersection != null) {
                intersection.set(ray.origin.x + ray.direction.x * t, ray.origin.y + ray.direction.y * t, ray.origin.z + ray.direction.z * t);
            }
            return true;
        } else if (ray.origin.x * n.x + ray.origin.y * n.y + ray.origin.z * n.z + plane.d == 0) {
            if (intersection != null) {
                intersection.set(ray.origin);
            }
            return true;
        }
        return false;
    }

    /**
     * Whether the ray meets the box (slab test); a ray starting inside the box meets it.
     */
    public static boolean intersectRayBoundsFast(Ray ray, BoundingBox box) {
        float tMin = 0f;
        float tMax = Float.MAX_VALUE;
        final float[] origin = {ray.origin.x, ray.origin.y, ray.origin.z};
        final float[] dir = {ray.direction.x, ray.direction.y, ray.direction.z};
        final float[] min = {box.min.x, box.min.y, box.min.z};
        final float[] max = {box.max.x, box.max.y, box.max.z};
        for (int i = 0; i < 3; i++) {
            if (dir[i] == 0) {
                if (origin[i] < min[i] || origin[i] > max[i]) {
                    return false;
                }
            } else {
                float t1 = (min[i] - origin[i]) / dir[i];
                float t2 = (max[i] - origin[i]) / dir[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
                if (tMin > tMax) {
                    return false;
                }
            }
        }
        return true;
    }
}
