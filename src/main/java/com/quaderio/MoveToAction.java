/*
 * Moves an entity in a straight line from wherever it stands when started to a fixed target over a
 * given duration, then snaps it exactly onto the target.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;

public class MoveToAction extends ActionBehavior {

	private final Vector3 startPosition = new Vector3();
	private final Vector3 currentPosition = new Vector3();
	private final Vector3 targetPosition = new Vector3();
	private final Vector3 targetCopy = new Vector3();
	private final float duration;
	private float elapsed;

	public MoveToAction(float x, float y, float z, float duration) {
		if (duration < 0) {
			throw new IllegalArgumentException("Speed must be >= 0");
		}
		this.duration = duration;
		targetPosition.set(x, y, z);
	}

	/**
	 * Returns one reused vector, so the next call overwrites what an earlier caller holds.
	 */
	public Vector3 getTargetCopy() {
		targetCopy.set(targetPosition);
		return targetCopy;
	}

	@Override
	public void start(Entity e) {
		currentPosition.set(e.getComponent(Position.class));
		// startPosition holds the displacement from start to target, not a point; currentPosition
		// holds the start point.
		startPosition.set(targetPosition).sub(currentPosition);

		if (startPosition.e() == 0) {
			finish();
		}
	}

	@Override
	public float update(Entity e, float delta) {
		Vector3 position = e.getComponent(Position.class);
		elapsed += delta;

		// Example: duration 2 and elapsed 0.5 give 0.25, placing the entity a quarter of the way
		// along the displacement.
		float dt = elapsed / duration;
		position.set(startPosition);
		position.scl(dt).add(currentPosition);

		if (elapsed >= duration) {
			// Ensure that we did reach the target
			position.set(targetPosition);
			finish();

			// Time past the duration is returned so a sequence can pass it to the next action.
			return elapsed - duration;
		}

		return 0;
	}

	@Override
	public void dispose() {
	}

}
