// Stand-in for the libGDX engine fork: a ray with an origin and a direction.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Vector3;

public class Ray {
    public final Vector3 origin = new Vector3();
    public final Vector3 direction = new Vector3();

    public Ray() {
    }

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin.i(origin);
        this.direction.i(direction).f();
    }

    /** Returns a copy. */
    public Ray a() {
        return new Ray(origin, direction);
    }
}
