/*
 * Connects a tween to a RadialDrawable: each tween step writes its value straight to the
 * drawable's alpha.
 */
package com.quaderio;

import com.quaderio.ui.drawable.RadialDrawable;

final class RadialProgressListener implements ActionTween.Listener {

	private final RadialDrawable drawable;

	private RadialProgressListener(RadialDrawable radialDrawable) {
		this.drawable = radialDrawable;
	}

	static ActionTween.Listener of(RadialDrawable drawable) {
		return new RadialProgressListener(drawable);
	}

	@Override
	public void onTween(float alpha) {
		drawable.setAlpha(alpha);
	}

}
