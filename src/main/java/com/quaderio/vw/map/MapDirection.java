/*
 * Maps compass names and computed headings to grid step offsets on the x/z plane and to a
 * left/right facing. nearestDirection turns the vector between two points into the constant whose
 * dir scores highest against it, and directionBetween applies this to the x and z of two Vector3
 * positions.
 */
package com.quaderio.vw.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.util.HorizontalDirection;

public enum MapDirection {
	UNKNOWN(0, 0, false),
	SOUTH(-1, 1, true),
	SOUTH_EAST(0, 1, false),
	EAST(1, 1, true),
	NORTH_EAST(1, 0, false),
	NORTH(1, -1, true),
	NORTH_WEST(0, -1, false),
	WEST(-1, -1, true),
	SOUTH_WEST(-1, 0, false),
	;
	
	private final Vector2 dir;
	/**
	 * One scratch vector is shared by every nearestDirection call, so no vector is allocated per
	 * call.
	 */
	private static final Vector2 tmp = new Vector2();

	/** Returns the MapDirection from the string given.
	 * @throws IllegalArgumentException if id is unknown. */
	public static MapDirection fromName(String id) {
		// Names are camelCase. UNKNOWN has no name, and a null id throws NullPointerException from
		// the String switch.
		switch (id) {
			case "north":
				return NORTH;
			case "northEast":
				return NORTH_EAST;
			case "east":
				return EAST;
			case "southEast":
				return SOUTH_EAST;
			case "south":
				return SOUTH;
			case "southWest":
				return SOUTH_WEST;
			case "west":
				return WEST;
			case "northWest":
				return NORTH_WEST;
			default:
				throw new IllegalArgumentException("Unknown Id=" + id);
		}
	}
	
	/** Gets the nearest MapDirection between two points */
	public static MapDirection nearestDirection(final float x0, final float y0, final float x1, final float y1) {
		MapDirection best = UNKNOWN;
		// Float.MIN_VALUE is the smallest positive float, so a direction wins only with a score
		// above it. If no direction scores higher, or the points match within 0.0001 on both axes,
		// UNKNOWN is returned.
		float bestScore = Float.MIN_VALUE;
		boolean sameX = Math.abs(x0 - x1) <= 0.0001f;
		boolean sameY = Math.abs(y0 - y1) <= 0.0001f;
		if (!(sameX && sameY)) {
			tmp.f(x1, y1).g(x0, y0).e();

			for (final MapDirection dir : MapDirection.values()) {
				float test = dir.dir.b(tmp);
				if (test > bestScore) {
					bestScore = test;
					best = dir;
				}
			}

		}
		return best;
	}

	/** Gets the nearest MapDirection between two points */
	public static MapDirection directionBetween(final Vector3 next, final Vector3 previous) {
		// The y arguments take each vector's z, so height plays no part.
		return nearestDirection(next.x, next.z, previous.x, previous.z);
	}

	MapDirection(int dx, int dy, boolean straight) {
		this.dir = new Vector2(dx, dy).e();
	}

	public HorizontalDirection getHorizontalDirection() {
		switch  (this) {
			// SOUTH and NORTH have no left/right side and return null. UNKNOWN counts as RIGHT.
			case SOUTH:
			case NORTH:
				return null;
			case UNKNOWN:
			case SOUTH_EAST:
			case EAST:
			case NORTH_EAST:
				return HorizontalDirection.RIGHT;
			case SOUTH_WEST:
			case WEST:
			case NORTH_WEST:
				return HorizontalDirection.LEFT;
		}
		throw new RuntimeException("Who am I? " + this);
	}
}
