package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.quaderio.vw.general.Position;

/**
 * An {@link AnchorPointSet} contains a set of {@link AnchorPoint}s. These are locations for the attachment of
 * {@link AnchorAttachment}s.
 * @see AnchorAttachment
 * @see AnchorPoint
 */
public class AnchorPointSet extends Component.ComponentBase<AnchorPointSet> {
	/**
	 * Reused by getAnchorPoints on every call, so callers must not keep the returned array.
	 */
	private final transient Array<AnchorPoint> anchorPointsCache = new Array<>();
	/** An array of {@link AnchorPoint}s represented by the {@link AnchorPointSet} */
	private final AnchorPoint[] anchorPoints;

	/**
	 * Helper method to attach a unit at one of its neighbor's anchor points.
	 * @param unit the unit to be attached next to a neighbor unit
	 * @param entityManager entity manager
	 */
	public static void attachNearbyUnit(EntityManager entityManager, Entity unit) {
		final Vector3 position = new Vector3();
		final AnchorAttachment anchorAttachment = unit.getComponent(AnchorAttachment.class);
		if (anchorAttachment == null) {
			return;
		}
		final Vector3 unitP = unit.getComponent(Position.class);
		// The unit is attached to the first anchor point found within 0.01 of its position; the
		// search stops there.
		for (Entity e : entityManager.getEntityArray()) {
			AnchorPointSet set = e.getComponent(AnchorPointSet.class);
			if (set != null) {
				// Attach to the anchor point the unit is standing on
				for (AnchorPoint ap : set.anchorPoints) {
					// Anchor point positions are offsets from their set's entity, so the entity
					// position is added to get a world position.
					position.set(e.getComponent(Position.class)).add(ap.position);
					if (unitP.a(position, 0.01f)) {
						anchorAttachment.attach(set, ap);
						AnimationState animationState = unit.getComponent(AnimationState.class);
						if (animationState != null) {
							animationState.setState(ap.getKey(), ap.kind, true);
							// Sets the animation time after the state change so the new state does
							// not start from time zero.
							animationState.setTime(600.0f);
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Find an AnchorPoint from an AnchorPointSet. the location of the anchor is given in world coordinates.
	 * @param pos the position of the anchor in world coordinates
	 * @param entityManager the entity manager to search
	 */
	public static AnchorPoint findAnchorPointAt(EntityManager entityManager, Vector3 pos) {
		final Vector3 position = new Vector3();

		for (Entity e : entityManager.getEntityArray()) {
			AnchorPointSet set = e.getComponent(AnchorPointSet.class);
			if (set != null) {
				position.set(e.getComponent(Position.class));
				for (AnchorPoint ap : set.getAnchorPoints()) {
					// Adds the offset and subtracts it again after the test, so one vector serves
					// every anchor point of an entity.
					position.add(ap.position);
					if (position.a(pos, 0.01f)) {
						return ap;
					}
					position.sub(ap.position);
				}
			}
		}
		// Null when no anchor point of any entity lies within 0.01 of pos.
		return null;
	}

	/**
	 * Finds the nearest unoccupied AnchorPoint from the specified Anchor
	 * @param position Position to find a nearby free anchor point to
	 */
	public static AnchorPoint findNearestFreeAnchorPoint(Vector3 position, Entity entity) {
		final Vector3 wp = new Vector3(), work = new Vector3();

		float minDistance = 0;
		AnchorPoint apRet = null;
		// Fails with an exception if the entity has no AnchorPointSet; returns null when every
		// point is occupied.
		for (AnchorPoint ap : entity.getComponent(AnchorPointSet.class).getAnchorPoints()) {
			if (ap.getOccupant() == null) {
				wp.set(entity.getComponent(Position.class)).add(ap.position);

				final float distance = work.set(wp).sub(position).d();
				// apRet == null takes the first free point, so minDistance starting at 0 does not
				// block it; ties keep the earlier point.
				if (apRet == null || distance < minDistance) {
					apRet = ap;
					minDistance = distance;
				}
			}
		}
		return apRet;
	}

	/**
	 * Retrieves a new vector position that can be used by the mover.
	 * @param position Position that is being moved towards.
	 * @param entity Anchor that is being moved towards.
	 * @param ap Anchor Point that is desired to get to.
	 */
	public static Vector3 getApproachPosition(Vector3 position, Entity entity, AnchorPoint ap) {
		// Get the AnchorPoint approach location
		final Vector3 wp = new Vector3();
		if (ap.approachPoints != null && ap.approachPoints.length > 0) {
			float minDistance = 0;
			Vector3 wpRet = null;
			for (final Vector3 approachPoint : ap.approachPoints) {
				final Vector3 result = entity.getComponent(Position.class).cpy().add(ap.position).add(approachPoint);
				final float distance = result.e(position);
				if (wpRet == null || distance < minDistance) {
					wpRet = result;
					minDistance = distance;
				}
			}
			// With several approach points, the one closest to position in world space is chosen.
			wp.set(wpRet);
		} else {
			final Vector3 result = entity.getComponent(Position.class).cpy().add(ap.position);

			VectorUtil.pushAway(position, result, 1.0f, wp);
		}
		// Drops the height so the approach position lies on the ground plane.
		wp.y = 0;
		return wp;
	}

	@SuppressWarnings("unused")
	private AnchorPointSet() {
		// Leaves anchorPoints null, so the iterating methods fail until the field is filled by
		// some other means.
		this.anchorPoints = null;
	}

	/**
	 * Creates an AnchorPointSet using the supplied AnchorPoint array.
	 * @param anchorPoints Anchor Points to use for this AnchorPointSet
	 */
	public AnchorPointSet(AnchorPoint[] anchorPoints) {
		// Stores the caller's array and sets each point's owner; points shared with another set
		// are taken over by this one.
		this.anchorPoints = anchorPoints;
		for (int i = 0, n = anchorPoints.length; i < n; i++) {
			anchorPoints[i].owner = this;
		}
	}

	/** @return an array of {@link AnchorPoint}s represented by the AnchorPointSet. */
	public Array<AnchorPoint> getAnchorPoints() {
		anchorPointsCache.clear();
		anchorPointsCache.addAll(anchorPoints);
		return anchorPointsCache;
	}

	public Array<AnchorPoint> getFreeAnchorPoints() {
		// Returns a new array on every call, unlike getAnchorPoints.
		final Array<AnchorPoint> aps = new Array<>();

		for (AnchorPoint ap : anchorPoints) {
			if (ap.getOccupant() == null) {
				aps.add(ap);
			}
		}
		return aps;
	}
}
