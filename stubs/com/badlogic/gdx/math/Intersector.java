// Stands in for the engine's Intersector: where a ray meets a plane.
package com.badlogic.gdx.math;

import com.badlogic.gdx.math.collision.Ray;

public final class Intersector {
    private Intersector() {
    }

    /** Writes where the ray meets the plane into intersection; false when it never does. */
    public static boolean a(Ray ray, Plane plane, Vector3 intersection) {
        Vector3 o = ray.origin;
        Vector3 d = ray.direction;
        Vector3 n = plane.normal;
        float denom = d.x * n.x + d.y * n.y + d.z * n.z;
        float dist = o.x * n.x + o.y * n.y + o.z * n.z + plane.d;
        if (denom != 0) {
            float t = -dist / denom;
            if (t < 0) {
                return false;
            }
            if (intersection != null) {
                intersection.set(o.x + d.x * t, o.y + d.y * t, o.z + d.z * t);
            }
            return true;
        }
        if (dist == 0) {
            if (intersection != null) {
                intersection.set(o);
            }
            return true;
        }
        return false;
    }
}
