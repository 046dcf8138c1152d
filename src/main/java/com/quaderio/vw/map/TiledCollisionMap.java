/*
 * Keeps a walkability grid of tilesOnX by tilesOnZ tiles, each tileSize world units wide, over the
 * x/z plane and exposes it as a NavMesh. A world coordinate maps to a tile by multiplying by
 * invTileSize and truncating. nodeAt lazily creates one Cell per walkable tile, placed at the tile
 * centre and cached in cells, and each Cell builds its neighbour list from further nodeAt lookups.
 * findPath resolves both endpoints to cells and passes them to Pathfinder with the two distance
 * functions. setTile changes walkability, drops the cached cell of a blocked tile and raises
 * updateNeighbours so cells rebuild their lists.
 */
package com.quaderio.vw.map;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.DistanceFunction;
import com.quaderio.NavMesh;
import com.quaderio.Pathfinder;

public class TiledCollisionMap implements GdxJson.JsonSerializable, NavMesh {
	DistanceFunction euclid = new DistanceFunction.EuclideanDistance();
	DistanceFunction manhatten = new DistanceFunction.ManhattanDistance();

	/**
	 * Raised by setTile. While it is true, every getNeighbors call rebuilds its list instead of
	 * reusing it.
	 */
	boolean updateNeighbours = false;

	/**
	 * Indexed [x][z], where true marks a walkable tile. init sets every tile to true.
	 */
	boolean[][] tiles;
	NavNode[][] cells;

	float tileSize;
	float invTileSize;
	float halfTileSize;
	int tilesOnX, tilesOnZ;

	/**
	 * Leaves the arrays null until deserialization calls init.
	 */
	public TiledCollisionMap() {
	}

	public TiledCollisionMap(int tilesOnX, int tilesOnZ, float tileSize) {
		init(tilesOnX, tilesOnZ, tileSize);
	}
	
	static class Cell extends NavNode {
		Array<NavNode> neighbours = null;
		Vector3 position = new Vector3();
		TiledCollisionMap map;

		public Cell(TiledCollisionMap map, float x, float z) {
			this.map = map;
			position.i(x, 0, z);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Cell other = (Cell) obj;
			if (position == null) {
				if (other.position != null) {
					return false;
				}
			} else if (!position.a(other.position, 0.01f)) {
				return false;
			}
			return true;
		}

		@Override
		public Array<NavNode> getNeighbors(PathOptions options, NavNode src) {
			// The list is built from the first call's src and options and is reused by later calls
			// until updateNeighbours is true.
			if (map.updateNeighbours || neighbours == null) {
				if (neighbours == null) {
					neighbours = new Array<>();
				} else {
					neighbours.a();
				}
				float x = position.x;
				float z = position.z;

				float d = map.tileSize * options.costMultiplier;
				// Step by one unit when the source is closer than a full step
				if (src.getPosition().d(x, 0, z) < d) {
					d = 1.0f;
				}

				// Diagonals are optional: allowClimb adds the (+d, -d) and (-d, +d) corners and
				// ignoreEntities adds the other two. The four straight steps are always added, and
				// addNeighbour skips any that nodeAt rejects.
				if (options.allowClimb) {
					addNeighbour(x + d, z - d);
					addNeighbour(x - d, z + d);
				}

				if (options.ignoreEntities) {
					addNeighbour(x - d, z - d);
					addNeighbour(x + d, z + d);
				}
				addNeighbour(x, z - d);
				addNeighbour(x, z + d);
				addNeighbour(x - d, z); 
				addNeighbour(x + d, z);
			}
			return neighbours;
		}

		@Override
		public Vector3 getPosition() {
			return position;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((position == null) ? 0 : position.hashCode());
			return result;
		}

		private void addNeighbour(float x, float z) {
			NavNode neigh = map.nodeAt(x, 0, z);
			if (neigh != null) {
				neighbours.a(neigh);
			}
		}
	}
	
	@Override
	public Vector3 nearestPoint(float x, float y, float z) {
		return snapToMesh(new Vector3(x, y, z));
	}

	@Override
	public Vector3 snapToMesh(Vector3 position) {
		float x = position.x;
		float y = position.y;
		float z = position.z;
		if (x < 0 || z < 0) {
			return nearestPoint(Math.max(0, x), y, Math.max(0, z));
		}
		// Example: with tileSize 2 (invTileSize 0.5), the position (5.3, y, 1.2) gives tile (2,
		// 0). If that tile is walkable, the result is (5, 0, 1).
		int tx = (int) (x * invTileSize);
		int tz = (int) (z * invTileSize);
		if (tx >= tilesOnX || tz >= tilesOnZ) {
			// Out-of-range positions retry at the world centre of the clamped tile.
			return nearestPoint(Math.min(tx, tilesOnX - 1) * tileSize + halfTileSize, y,
					Math.min(tz, tilesOnZ - 1) * tileSize + halfTileSize);
		}
		
		if (tiles[tx][tz]) { //Walkable?
			// The returned centre is in world units.
			return new Vector3(tx * tileSize + halfTileSize, 0, tz * tileSize + halfTileSize);
		}
		
		// Blocked tile: scan every walkable tile for the closest centre; with none walkable the
		// result is (halfTileSize, 0, halfTileSize).
		Vector3 tmpNearest = new Vector3();
		float tmpDist = Float.MAX_VALUE;
		float dist;
		for (int xx = 0; xx < tilesOnX; ++xx) {
			for (int zz = 0; zz < tilesOnZ; ++zz) {
				// Keeps the tile whose centre gives the lowest position.e value. On a tie, the
				// first tile found in x-then-z order is kept.
				if (tiles[xx][zz]) {
					dist = position.e(xx * tileSize + halfTileSize, 0, zz * tileSize + halfTileSize);
					if (dist < tmpDist) {
						tmpNearest.i(xx * tileSize, 0, zz * tileSize);
						tmpDist = dist;
					}
				}
			}
		}
		return tmpNearest.b(halfTileSize, 0.0f, halfTileSize);
	}

	@Override
	public NavNode nodeAt(float x, float y, float z) {
		// The sign checks come before the cast because (int) truncates toward zero, so x = -0.5
		// would otherwise land in tile 0.
		if (x < 0) {
			return null;
		}
		if (z < 0) {
			return null;
		}
		int tx = (int) (x * invTileSize);
		int tz = (int) (z * invTileSize);
		if (tx >= tilesOnX) {
			return null;
		}
		if (tz >= tilesOnZ) {
			return null;
		}
		//Not free
		if (!tiles[tx][tz]) {
			return null;
		}

		NavNode ret = cells[tx][tz];
		// Each tile's Cell is created once and then reused, so every lookup within that tile
		// returns the same Cell until setTile blocks it.
		if (ret == null) {
			ret = new Cell(this, tx * tileSize + halfTileSize, tz * tileSize + halfTileSize);
			cells[tx][tz] = ret;
		}
		return ret;
	}

	public Array<Vector3> findPath(float x0, float y0, float z0, float x1, float y1, float z1, PathOptions options) {
		NavNode src = nodeAt(x0, y0, z0);
		NavNode dst = nodeAt(x1, y1, z1);
		// Null means an endpoint is outside the grid or on a blocked tile.
		if (src == null || dst == null) {
			return null;
		}
		return Pathfinder.findPath(src, dst, euclid, manhatten, options);
	}

	@Override
	public Array<Vector3> findPathPoints(Vector3 src, Vector3 dst, PathOptions options) {
		return findPath(src.x, src.y, src.z, dst.x, dst.y, dst.z, options);
	}

	@Override
	public int getNodeCount() {
		return tilesOnX;
	}

	@Override
	public int getEdgeCount() {
		return tilesOnZ;
	}

	@Override
	public boolean isWalkable(float x, float y, float z) {
		if (x < 0) {
			return false;
		}
		if (z < 0) {
			return false;
		}
		int tx = (int) (x * invTileSize);
		int tz = (int) (z * invTileSize);
		if (tx >= tilesOnX) {
			return false;
		}
		if (tz >= tilesOnZ) {
			return false;
		}
		return tiles[tx][tz];
	}

	@Override
	public void a(GdxJson json, OrderedMap<String, Object> values) {
		// Numeric fields are read as float, and the tile counts are truncated to int.
		float tilesOnX = (float) values.b("tilesOnX");
		float tilesOnZ = (float) values.b("tilesOnZ");
		float tileSize = (float) values.b("tileSize");
		Array<?> tilesArr = (Array<?>) values.b("tiles");
		
		init((int) tilesOnX, (int) tilesOnZ, tileSize);

		for (int x = 0; x < tilesOnX; ++x) {
			Array<?> row = (Array<?>) tilesArr.b(x);
			
			for (int z = 0; z < tilesOnZ; ++z) {
				boolean freeTile = (boolean) row.b(z);
				// Example: with tileSize 2, index x = 3 gives 7, and setTile maps 7 * 0.5 back to
				// tile 3.
				float xx = x * tileSize + halfTileSize;
				float zz = z * tileSize + halfTileSize;
				// Loop indices are converted to the world centre of their tile.
				setTile(xx, 0, zz, freeTile);
			}
		}
	}
	
	public void setTile(float x, float y, float z, boolean freeTile) {
		if (x < 0) {
			return;
		}
		if (z < 0) {
			return;
		}
		int tx = (int) (x * invTileSize);
		int tz = (int) (z * invTileSize);
		if (tx >= tilesOnX) {
			return;
		}
		if (tz >= tilesOnZ) {
			return;
		}
		tiles[tx][tz] = freeTile;
		// Only blocking drops the cached Cell. A tile made walkable again gets a new Cell on its
		// next nodeAt.
		if (!freeTile) {
			cells[tx][tz] = null;
		}
		updateNeighbours = true;
	}

	@Override
	public void a(GdxJson json) {
		json.a(this, "tilesOnX");
		json.a(this, "tilesOnZ");
		json.a(this, "tileSize");
		json.a(this, "tiles");
	}

	private void init(int tilesOnX, int tilesOnZ, float tileSize) {
		tiles = new boolean[tilesOnX][tilesOnZ];
		cells = new NavNode[tilesOnX][tilesOnZ];
		this.tilesOnX = tilesOnX;
		this.tilesOnZ = tilesOnZ;
		// invTileSize is cached so that every lookup multiplies rather than divides.
		invTileSize = 1.0f / tileSize;
		this.tileSize = tileSize;
		this.halfTileSize = tileSize / 2.0f;
		
		for (int x = 0; x < tilesOnX; ++x) {
			for (int z = 0; z < tilesOnZ; ++z) {
				tiles[x][z] = true;
			}
		}
	}
}
