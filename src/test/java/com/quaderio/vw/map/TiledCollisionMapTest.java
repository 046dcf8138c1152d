/*
 * Reads tiled collision maps from JSON with GdxJson and checks walkability by world coordinates.
 * It also checks that paths go round blocked tiles and that a map written back to JSON reads as
 * the same tiles. Other tests cover half-unit tile sizes with snapping to tile centres, and paths
 * whose goal is blocked or off the map, which return null.
 */
package com.quaderio.vw.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.quaderio.NavMesh;

import org.junit.Test;

public class TiledCollisionMapTest {
    // Column x=1 is blocked except at z=2, so a path from (0,0) to (2,0) must go round by z=2.
    private static final String MAP = "{\"tilesOnX\":3,\"tilesOnZ\":3,\"tileSize\":1,"
            + "\"tiles\":[[true,true,true],[false,false,true],[true,true,true]]}";

    private static TiledCollisionMap read(final String json) {
        return new GdxJson().a(TiledCollisionMap.class, json);
    }

    @Test
    public void mapReadFromJsonBlocksTilesAndRoutesRoundThem() {
        final TiledCollisionMap map = read(MAP);
        // tiles is indexed [x][z]. World (0.5, 1.5) falls in tile x=0, z=1, which is walkable,
        // while (1.5, 0.5) falls in x=1, z=0, which the second row blocks.
        assertTrue(map.isWalkable(0.5f, 0, 1.5f));
        assertFalse(map.isWalkable(1.5f, 0, 0.5f));
        assertTrue(map.isWalkable(1.5f, 0, 2.5f));
        // x=3.5 lies past the three-tile width, and a point off the map counts as not walkable.
        assertFalse(map.isWalkable(3.5f, 0, 0.5f));

        // The route runs from the centre of tile (0,0) to the centre of (2,0). A straight line
        // would cross the blocked tile x=1, z=0.
        final Array<Vector3> path = map.findPath(0.5f, 0, 0.5f, 2.5f, 0, 0.5f, new NavMesh.PathOptions());
        assertNotNull(path);
        // The path's last point must be the goal itself, within 0.001.
        final Vector3 last = path.b(path.size - 1);
        assertEquals(2.5f, last.x, 0.001f);
        assertEquals(0.5f, last.z, 0.001f);
        boolean viaGap = false;
        for (final Vector3 point : path) {
            assertTrue(map.isWalkable(point.x, 0, point.z));
            // Only tile z=2 is open in column x=1, so any point with x between 1 and 2 shows the
            // path went round through it.
            viaGap |= point.x > 1 && point.x < 2;
        }
        assertTrue(viaGap);
    }

    @Test
    public void mapWrittenToJsonReadsBackTheSameTiles() {
        final TiledCollisionMap map = read(MAP);
        // Blocks tile x=0, z=2, which the JSON left walkable, so the round trip must also carry a
        // change made after reading.
        map.setTile(0, 0, 2, false);

        final TiledCollisionMap again = read(new GdxJson().toJson(map));
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                assertEquals(map.isWalkable(x, 0, z), again.isWalkable(x, 0, z));
            }
        }
        assertFalse(again.isWalkable(0, 0, 2));
    }

    @Test
    public void aMapOfHalfUnitTilesBlocksItsTilesAndSnapsToTileCentres() {
        // Tile (0,1), world x 0..0.5 and z 0.5..1, is blocked.
        final TiledCollisionMap map = read("{\"tilesOnX\":2,\"tilesOnZ\":2,\"tileSize\":0.5,"
                + "\"tiles\":[[true,false],[true,true]]}");
        // With 0.5-unit tiles, (0.25, 0.75) maps to tile x=0, z=1, the false entry.
        assertFalse(map.isWalkable(0.25f, 0, 0.75f));
        // (0.75, 0.25) maps to tile x=1, z=0, which is walkable.
        assertTrue(map.isWalkable(0.75f, 0, 0.25f));
        // A point past the far edge snaps to the centre of the last tile, in world units.
        final Vector3 snapped = map.snapToMesh(new Vector3(5, 0, 0.75f));
        assertEquals(0.75f, snapped.x, 0.001f);
        assertEquals(0.75f, snapped.z, 0.001f);
    }

    @Test
    public void pathToABlockedOrOffMapPointIsRefused() {
        final TiledCollisionMap map = read(MAP);
        // The goal (1.5, 0.5) is in the blocked tile x=1, z=0, so the call returns null instead of
        // a path.
        assertNull(map.findPath(0.5f, 0, 0.5f, 1.5f, 0, 0.5f, new NavMesh.PathOptions()));
        // A goal at x=-1 is off the map and also gives null.
        assertNull(map.findPath(0.5f, 0, 0.5f, -1, 0, 0.5f, new NavMesh.PathOptions()));
    }
}
