/*
 * An action that only waits out a fixed time, then finishes and hands back any time it overshot.
 */
package com.quaderio;

public class DelayAction extends ActionBehavior {
	private float remaining;

	public DelayAction(float remaining) {
		this.remaining = remaining;
	}

	@Override
	public void start(Entity e) {
	}

	@Override
	public float update(Entity e, float delta) {
		remaining -= delta;
		if (remaining <= 0) {
			finish();

			// Returns the overshoot, e.g. 0.1 left with delta 0.25 finishes and returns 0.15.
			return -remaining;
		}
		return 0;
	}

	@Override
	public void dispose() {
	}
}
