/*
 * Drives a milestone's reward area over its duration by passing height times progress to the
 * listener's cell and calling d_() on the toggle. The toggle receives Touchable.disabled in e()
 * and Touchable.enabled in g().
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class CollapseAnimation extends TimedAction {
	final MilestoneTapListener listener;
	final float height;

	CollapseAnimation(MilestoneTapListener listener, float duration, float height) {
		super(duration);
		this.listener = listener;
		this.height = height;
	}

	@Override
	protected void e() {
		listener.toggle.a(Touchable.disabled);
	}

	@Override
	protected void g() {
		listener.toggle.a(Touchable.enabled);
	}

	@Override
	protected void c(float progress) {
		listener.cell.e(height * progress);
		listener.toggle.d_();
	}
}
