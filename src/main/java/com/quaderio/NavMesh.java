package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * A walkable mesh of a scene.
 */
public interface NavMesh {
    public int getEdgeCount();

    public int getNodeCount();

    public boolean isWalkable(float x, float y, float z);

    /**
     * Snaps a position onto the nav mesh.
     * @param position Position to snap
     * @return A position on the nav mesh.
     */
    public Vector3 snapToMesh(Vector3 position);

    /**
     * Finds the nearest point on the nav mesh.
     * @return The closest position on the nav mesh.
     */
    public Vector3 nearestPoint(float x, float y, float z);

    public Array<Vector3> findPathPoints(Vector3 origin, Vector3 target, PathOptions options);

    public abstract class NavNode {
        /**
         * Each node carries its own search scratch node, so at most one search can run at a time.
         */
        public final Pathfinder.SearchNode pathNode = new Pathfinder.SearchNode();

        abstract public Array<NavNode> getNeighbors(PathOptions options, NavNode target);

        abstract public Vector3 getPosition();
    }

    class PathOptions {
        public boolean ignoreEntities;
        public boolean allowClimb;
        /**
         * Defaults to 1, so the no-argument constructor gives a neutral cost multiplier.
         */
        public float costMultiplier = 1f;

        public PathOptions() {}
        public PathOptions(boolean ignoreEntities, boolean allowClimb, float costMultiplier) {
            this.ignoreEntities = ignoreEntities;
            this.allowClimb = allowClimb;
            this.costMultiplier = costMultiplier;
        }
    }

    public NavNode nodeAt(float x, float y, float z);
}
