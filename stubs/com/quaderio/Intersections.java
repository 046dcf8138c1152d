// Stands in for the engine's intersection math (moved into com.quaderio): where a ray meets a plane.
package com.quaderio;

import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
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
}
