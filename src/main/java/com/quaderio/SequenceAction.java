/*
 * Runs child actions one after another, each started lazily on the update that reaches it. A
 * finished child is removed and disposed, and the time it left over is fed straight to the next
 * child, so several can complete in one update.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;

public class SequenceAction extends ActionBehavior {
	private final Array<ActionBehavior> actions = new Array<>();
	private final Array<ActionBehavior> actionsCopy = new Array<>();

	public SequenceAction(Array<ActionBehavior> actions) {
		if (actions == null || actions.size == 0) {
			throw new IllegalArgumentException("Must contain atleast 1 action");
		}
		this.actions.addAll(actions);
	}

	@Override
	public void dispose() {
		// Only children still in the list are disposed; finished ones were already disposed when
		// removed.
		for (ActionBehavior a : actions) {
			a.dispose();
		}
	}

	/**
	 * Returns one reused array of the children not yet finished.
	 */
	public Array<ActionBehavior> getActions() {
		actionsCopy.clear();
		actionsCopy.addAll(actions);
		return actionsCopy;
	}

	@Override
	public void start(Entity e) {
	}

	@Override
	public float update(Entity e, float delta) {
		if (actions.size > 0) {
			ActionBehavior action = actions.get(0);
			if (!action.isInitialized()) {
				action.start(e);
				action.markInitialized();
			}
			float remaining = action.update(e, delta);
			if (action.isFinished()) {
				actions.removeIndex(0);
				action.dispose();

				// Example: delta 0.5 with a first child needing 0.2 returns 0.3, which the
				// recursive call gives to the next child.
				return update(e, remaining);
			}
		} else {
			// Reached once every child has been removed, often within the same recursive call that
			// finished the last one.
			finish();
			// Pass the unused time on to the caller
			return delta;
		}

		// The current action has not finished and used up the whole delta
		return 0;
	}
}
