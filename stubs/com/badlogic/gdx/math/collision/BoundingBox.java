// Stand-in for the libGDX engine fork: an axis aligned box.
package com.badlogic.gdx.math.collision;

import com.badlogic.gdx.math.Vector3;

public class BoundingBox {
    public final Vector3 min = new Vector3();
    public final Vector3 max = new Vector3();

    /** Sets the corners, ordering each component. */
    public BoundingBox a(Vector3 minimum, Vector3 maximum) {
        min.i(Math.min(minimum.x, maximum.x), Math.min(minimum.y, maximum.y), Math.min(minimum.z, maximum.z));
        max.i(Math.max(minimum.x, maximum.x), Math.max(minimum.y, maximum.y), Math.max(minimum.z, maximum.z));
        return this;
    }
}
