/*
 * Does the reverse of CollapseAnimation. Each step passes height times (1 - progress) to the
 * listener's shared cell, skipping when that cell is null. g() re-enables the toggle, calls its
 * a() and drops the cell reference.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;

class ExpandAnimation extends TimedAction {
	final MilestoneTapListener listener;
	final float height;

	ExpandAnimation(MilestoneTapListener listener, float duration, float height) {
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
		listener.toggle.a();
		listener.cell = null;
	}

	@Override
	protected void c(float progress) {
		if (listener.cell != null) {
			listener.cell.e(height * (1.0f - progress));
			listener.toggle.d_();
		}
	}
}
