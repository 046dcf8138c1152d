// Stand-in for the libGDX engine fork: a plane given by its normal and distance from the origin.
package com.badlogic.gdx.math;

public class Plane {
    public final Vector3 normal = new Vector3();
    public float d;

    public Plane(Vector3 normal, float d) {
        this.normal.i(normal).f();
        this.d = d;
    }

    public Plane(Vector3 normal, Vector3 point) {
        this.normal.i(normal).f();
        this.d = -(this.normal.x * point.x + this.normal.y * point.y + this.normal.z * point.z);
    }

    /** Sets the plane through the point with the normal. */
    public void a(Vector3 point, Vector3 normal) {
        this.normal.i(normal).f();
        this.d = -(this.normal.x * point.x + this.normal.y * point.y + this.normal.z * point.z);
    }
}
