/*
 * Turns touch-down events into taps on world entities, or into ground-cell events when no entity
 * takes the tap. The camera comes from the first added entity that has an IsometricCamera, and
 * every tap is ignored while there is none. dispatchTap casts a ray from the touch point and tries
 * entities in the order TappableSorter produces; the first one that consumes the tap stops the
 * search. Otherwise handleGroundTap projects the point onto the ground, snaps it to a cell centre
 * and posts a TileTapEvent if the cell differs from the last one. hoveredCell and cooldown are
 * shared state: a posted ground tap or handled entity tap sets the cooldown to 3, and update
 * clears hoveredCell once it runs out.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.input.Tappable;

public class TapSystem extends EngineSystem {
	/**
	 * Posted for an entity hit by a tap; a listener sets handled to consume the tap.
	 */
	public static class TapEvent extends Event {
		public Entity entity;
		public boolean handled;
		public Ray ray;

		public TapEvent(Entity entity, Ray ray) {
			this.entity = Preconditions.checkNotNull(entity);
			this.ray = Preconditions.checkNotNull(ray);
		}
	}

	/**
	 * Ground tap carrying the raw ground point in x and z and the cell centre in cellX and cellZ.
	 */
	public class TileTapEvent extends Event {
		public float x, z;
		public float cellX, cellZ;

		/**
		 * Only the cell centres are compared, so two taps at different points in the same cell are
		 * equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (o instanceof TileTapEvent) {
				TileTapEvent other = (TileTapEvent) o;
				if (other.cellX != cellX)
					return false;
				return other.cellZ == cellZ;
			}

			return false;
		}
	}

	private IsometricCamera camera;
	private final RenderSorter resolver = new TappableSorter(new LayeredRenderSorter());
	private final Vector3 tmpVector = new Vector3();
	/**
	 * The last ground cell posted; a tap on the same cell is not posted again until it is cleared.
	 */
	private TileTapEvent hoveredCell;
	/**
	 * Counted down by the delta values passed to update; reaching zero clears hoveredCell.
	 */
	private float cooldown = 0;

	public TapSystem() {
		super(0, IsometricCamera.class);
	}

	@Override
	public void registerListeners() {
		// An entity tap takes priority; the ground is tried only when no entity consumed the
		// touch.
		getEngine().getEventBus().subscribe(this, TouchInputSystem.TouchDownEvent.class, e -> {
			if (camera == null)
				return;
			if (dispatchTap(e))
				return;

			handleGroundTap(e);
		});
	}

	@Override
	public void update(float delta) {
		// For example, after cooldown is set to 3, deltas of 1, 1 and 1 bring it to 0, and that
		// update clears hoveredCell.
		cooldown -= delta;
		if (cooldown <= 0) {
			hoveredCell = null;
		}
	}

	@Override
	protected void onAdded(Entity entity) {
		// Only the first camera is kept; later camera entities are ignored while one is set.
		if (camera == null) {
			camera = entity.get(IsometricCamera.class);
		}
	}

	@Override
	protected void onRemoved(Entity entity) {
		// Cleared only when the removed entity holds the camera in use.
		if (entity.get(IsometricCamera.class) == camera) {
			camera = null;
		}
	}

	private Array<Entity> getTappables() {
		return resolver.sortEntities(world.getEntities()).i();
	}

	private boolean tryTap(Ray ray, Entity entity, boolean forceIntersect) {
		Tappable tappable = entity.get(Tappable.class);
		if (tappable == null)
			return false;

		Tappable.TapCondition condition = tappable.getCondition();
		Bounds bounds = entity.get(Bounds.class);
		Position position = entity.get(Position.class);
		// forceIntersect skips the ray test, which lets a redirect target take a tap even when the
		// ray does not hit its own bounds.
		boolean intersection = forceIntersect || Intersections.intersectRayBoundsFast(ray, bounds.getBoundingBox(position.getAbsolutePosition()));
		if (!intersection)
			return false;

		// A tag redirects the tap to the entity with that id; the redirect's result is returned
		// without evaluating this entity's condition.
		String redirect = tappable.getTag();
		if (redirect != null) {
			Entity redirectEntity = world.findEntity(redirect);
			if (redirectEntity != null) {
				return tryTap(ray, redirectEntity, true);
			} else {
				// With a missing target, the tap falls through to this entity's own condition.
				Log.logWarning("Attempting to redirect taps, but missing id=" + redirect);
			}
		}

		// A null condition counts as ALLOW.
		Tappable.TapCondition.TapConditionResult result = condition == null
				? Tappable.TapCondition.TapConditionResult.ALLOW : condition.evaluate();
		switch (result) {
			case ALLOW:
				break;
			case BLOCK:
				// BLOCK consumes the tap without posting an event, so no entity further down the
				// order receives it.
				return true;
			default:
				// Any result other than ALLOW or BLOCK lets dispatchTap try the next entity.
				return false;
		}

		TapEvent tapEvent = new TapEvent(entity, ray.a());
		getEngine().getEventBus().post(tapEvent);
		// An unhandled event returns false, so the next entity in order is tried.
		if (!tapEvent.handled)
			return false;

		// A handled entity tap also resets the ground-cell tracking.
		hoveredCell = null;
		cooldown = 3;
		return true;
	}

	private boolean dispatchTap(TouchInputSystem.TouchDownEvent e) {
		if (camera == null)
			return false;

		Ray ray = camera.screenToRay(e.x, e.y);
		// Entities are tried in TappableSorter order, and the first one that consumes the tap ends
		// the loop.
		for (Entity entity : getTappables()) {
			if (tryTap(ray, entity, false))
				return true;
		}
		return false;
	}

	private void handleGroundTap(TouchInputSystem.TouchDownEvent e) {
		if (camera == null)
			return;

		camera.projectToGround(e.x, e.y, tmpVector);
		TileTapEvent event = new TileTapEvent();
		event.x = tmpVector.x;
		event.z = tmpVector.z;
		// Floors to the cell, then moves to its centre: x = 3.7 gives 3.5, and x = -0.2 gives
		// -0.5.
		event.cellX = (float) (Math.floor(tmpVector.x) + 0.5);
		event.cellZ = (float) (Math.floor(tmpVector.z) + 0.5);
		// A tap in the same cell as hoveredCell is dropped until update clears it.
		if (hoveredCell == null || !event.equals(hoveredCell)) {
			getEngine().getEventBus().post(event);
			hoveredCell = event;
			cooldown = 3;
		}
	}
}
