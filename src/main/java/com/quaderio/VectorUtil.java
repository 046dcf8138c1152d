package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.util.HorizontalDirection;

/** Helpful utilities for working with vectors. */
public class VectorUtil {
    /**
     * Output is the obstacle moved by distance along the horizontal line from center; y is ignored
     * in the direction, and the negative scale gives the sign.
     */
    public static void pushAway(Vector3 center, Vector3 obstacle, float distance, Vector3 output) {
        output.i(obstacle.x, 0, obstacle.z).j(center.x, 0, center.z).f().d(-distance).a(obstacle);
    }

    /** Does the first vector lie to the left or right of the second vector? */
    public static HorizontalDirection directionBetween(Vector3 a, Vector3 b) {
        // Compares x+z sums, a diagonal test rather than a true cross product; a=(3,0,1),
        // b=(1,0,1) gives 4-2>0, so LEFT. Equal sums give RIGHT.
        if ((a.x + a.z) - (b.x + b.z) > 0) {
            return HorizontalDirection.LEFT;
        } else {
            return HorizontalDirection.RIGHT;
        }
    }
}
