package com.quaderio;

import com.badlogic.gdx.math.Vector3;

/**
 * An action for handling the movement of an entity.
 */
public abstract class MoveRequest extends ActionBehavior implements EntityHitHandler.AuthorizationListener {
	/** The target position associated with this action. */
	final Vector3 target;
	/** The position it was requested to move to. */
	private final Vector3 lastTarget = new Vector3();
	private boolean dirty = true;

	public MoveRequest(Vector3 target) {
		if (target == null) {
			throw new NullPointerException("Request target is null");
		}
		this.target = target;
		// lastTarget starts equal to target, so an early update reports no change.
		this.lastTarget.i(target);
	}

	@Override
	public void onAuthorized(Vector3 entry) {
		lastTarget.i(entry);
		dirty = true;
	}

	@Override
	public void onCancelled() {
		// After a cancel, update never finishes unless a later authorization sets dirty again.
		dirty = false;
	}

	@Override
	public float update(Entity entity, float deltaSeconds) {
		if (dirty) {
			// Counts as changed only if some axis differs by more than 0.05.
			onMoveUpdate(!target.a(lastTarget, 0.05f), lastTarget);
			finish();
		}

		return deltaSeconds;
	}

	@Override
	public void start(Entity entity) {
	}

	/** Called with whether the position differs from the target, and the position. */
	public abstract void onMoveUpdate(boolean hasChanged, Vector3 newPosition);

	@Override
	public void dispose() {
		// NOP
	}
}
