/*
 * Checks grid pathfinding: a failed search returns null without spoiling the next, and only one
 * path option allows a diagonal between two blocked tiles.
 */
package com.quaderio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.map.TiledCollisionMap;

import org.junit.Test;

public class PathfinderTest {
    /**
     * Pairs are x then z, each point at height 0.
     */
    private static Array<Vector3> tileCentres(float... xz) {
        final Array<Vector3> points = new Array<>();
        for (int i = 0; i < xz.length; i += 2) {
            points.a(new Vector3(xz[i], 0, xz[i + 1]));
        }
        return points;
    }

    /**
     * Blocking the two tiles beside the diagonal leaves the step from (0.5, 0.5) to (1.5, 1.5) as
     * the only route.
     */
    private static Array<Vector3> acrossBlockedCorner(NavMesh.PathOptions options) {
        final TiledCollisionMap map = new TiledCollisionMap(2, 2, 1f);
        map.setTile(1.5f, 0, 0.5f, false);
        map.setTile(0.5f, 0, 1.5f, false);
        return map.findPath(0.5f, 0, 0.5f, 1.5f, 0, 1.5f, options);
    }

    @Test
    public void aFailedSearchGivesNullAndLeavesNoScratchStateForTheNextSearch() {
        // A whole column at x = 1.5 is blocked, so the right side is unreachable.
        final TiledCollisionMap map = new TiledCollisionMap(3, 3, 1f);
        for (float z = 0.5f; z < 3; z++) {
            map.setTile(1.5f, 0, z, false);
        }
        assertNull(map.findPath(0.5f, 0, 0.5f, 2.5f, 0, 0.5f, new NavMesh.PathOptions()));

        map.setTile(1.5f, 0, 1.5f, true);
        // With the middle wall tile reopened the route goes through it, taking straight steps
        // around (1.5, 0.5) rather than cutting its corner.
        assertEquals(tileCentres(0.5f, 0.5f, 0.5f, 1.5f, 1.5f, 1.5f, 2.5f, 1.5f, 2.5f, 0.5f),
                map.findPath(0.5f, 0, 0.5f, 2.5f, 0, 0.5f, new NavMesh.PathOptions()));
    }

    @Test
    public void onlyIgnoringEntitiesOpensTheDiagonalAcrossABlockedCorner() {
        assertNull(acrossBlockedCorner(new NavMesh.PathOptions()));
        assertNull(acrossBlockedCorner(new NavMesh.PathOptions(false, true, 1f)));
        assertEquals(tileCentres(0.5f, 0.5f, 1.5f, 1.5f), acrossBlockedCorner(new NavMesh.PathOptions(true, false, 1f)));
    }
}
