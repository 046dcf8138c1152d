package com.quaderio;

import com.badlogic.gdx.math.Vector3;

import java.util.UUID;

/**
 * This action simply fires a {@link PositionEvent} then finishes.
 */
public class PositionEventAction extends ActionBehavior {
	/**
	 * Carries a position, a label and the move request parameters.
	 */
	static public class PositionEvent extends Event {
		public final UUID id;
		/** A copy of the target position. */
		public final Vector3 position;
		/** The label to assign. */
		public final String label;
		public final EntityHitHandler.AuthorizationListener params;

		private PositionEvent(UUID id, Vector3 position, String label, EntityHitHandler.AuthorizationListener params) {
			this.id = id;
			// Copies the position so later changes to the target don't affect the posted event.
			this.position = position.c();
			this.label = label;
			this.params = params;
		}
	}

	public final Vector3 target;
	public final MoveRequest params;
	public final String label;
	public final UUID id;

	public PositionEventAction(String label, MoveRequest params) {
		this.id = UUID.randomUUID();

		if (params == null) {
			throw new NullPointerException("Params must not be null");
		}

		// Keeps the request's target by reference, not a copy.
		this.target = params.target;
		this.label = label;
		this.params = params;
	}

	@Override
	public void start(Entity entity) {
		// Posts the event once on start and finishes, so BehaviorSystem clears it that tick.
		App.getEventBus().post(new PositionEvent(this.id, this.target, this.label, this.params));
		finish();
	}

	@Override
	public float update(Entity entity, float deltaSeconds) {
		return deltaSeconds;
	}

	@Override
	public void dispose() {
		// NOP
	}
}
