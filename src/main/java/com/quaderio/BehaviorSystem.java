/*
 * Drives the action held by each ActionComponent, once per update. An action is started and marked
 * initialized on its first tick, updated on every tick, and removed from its component once it
 * reports finished.
 */
package com.quaderio;

public class BehaviorSystem extends BaseSystem {
	public BehaviorSystem() {
		super(0, ActionComponent.class);
	}

	@Override
	public void update(float deltaSeconds) {
		for (final Object o : getComponentArray(ActionComponent.class)) {
			final ActionComponent c = (ActionComponent) o;
			final ActionBehavior action = c.getAction();
			if (action == null) {
				// NOP
			} else {
				// Start and the first update run in the same tick, so an action that finishes in
				// start is cleared in that tick.
				if (!action.isInitialized()) {
					action.start(c.getEntity());
					action.markInitialized();
				}
				action.update(c.getEntity(), deltaSeconds);
				if (action.isFinished()) {
					c.setAction(null);
				}
			}
		}
	}

	@Override
	protected void onEntityAdded(Entity entity) {
		// NOP
	}

	@Override
	protected void onEntityRemoved(Entity entity) {
		// NOP
	}
}
