/*
 * Adapts a Task to Actor.a, so that calling a() executes the wrapped task.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;

final class ClickCallback implements Actor.a {
	private final Task callback;

	private ClickCallback(Task callback) {
		this.callback = callback;
	}

	static Actor.a wrap(Task callback) {
		return new ClickCallback(callback);
	}

	@Override
	public void a() {
		callback.execute();
	}
}
