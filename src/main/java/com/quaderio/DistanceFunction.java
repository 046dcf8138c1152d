package com.quaderio;

import com.badlogic.gdx.math.Vector3;

/** An interface for how to calculate the distance between nodes. */
public interface DistanceFunction {
    /** Gets the distance between two nodes. */
    public float distance(NavMesh.NavNode a, NavMesh.NavNode b);

    /** A simple manhattan distance calculation. */
    class ManhattanDistance implements DistanceFunction {
        @Override
        public float distance(NavMesh.NavNode a, NavMesh.NavNode b) {
            Vector3 ap = a.getPosition();
            Vector3 bp = b.getPosition();
            // Only x and y are summed, so a difference in z never adds to this distance. For
            // (0,0,5) to (3,4,0) the result is 3 + 4 = 7.
            return Math.abs(bp.x - ap.x) + Math.abs(bp.y - ap.y);
        }
    }

    /** A simple euclidean distance calculation. */
    class EuclideanDistance implements DistanceFunction {
        @Override
        public float distance(NavMesh.NavNode a, NavMesh.NavNode b) {
            // Delegates to the position vector's e method, so its result is whatever that method
            // returns for the two positions.
            return a.getPosition().e(b.getPosition());
        }
    }
}
