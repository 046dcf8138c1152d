/*
 * Runs a Runnable once when started and finishes at once, so its update does nothing and returns
 * zero.
 */
package com.quaderio;

public class RunnableAction extends ActionBehavior {
	private final Runnable action;

	public RunnableAction(Runnable action) {
		if (action == null) {
			throw new NullPointerException("Runnable must not be null");
		}
		this.action = action;
	}

	@Override
	public void start(Entity e) {
		action.run();
		// Finishing right after running lets a sequence move on without spending time.
		finish();
	}

	@Override
	public float update(Entity e, float delta) {
		// No need to update a runnable
		return 0;
	}

	@Override
	public void dispose() {
	}

}
