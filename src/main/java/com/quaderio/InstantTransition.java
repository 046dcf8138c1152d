/*
 * Finishes a page change as soon as it is updated: start only stores its arguments, and the first
 * update reports completion, so Pager then calls finish.
 */
package com.quaderio;

/** A transition that completes on its first update. */
public class InstantTransition implements PageTransition {

	private Pager pager;
	private Pager.TransitionDone onDone;
	private ScreenModelPresenter<?, ?> from, to;

	@Override
	public void finish() {
		to.view.getContent().i(0);
	}

	@Override
	public void start(Pager pager, ScreenModelPresenter<?, ?> from, ScreenModelPresenter<?, ?> to, Pager.TransitionDone onDone) {
		this.pager = pager;
		this.from = from;
		this.to = to;
		this.onDone = onDone;
	}

	@Override
	public void update(float delta) {
		// Ignores delta, so even the update(0) from Pager's ak completes the transition.
		onDone.complete();
	}
}
