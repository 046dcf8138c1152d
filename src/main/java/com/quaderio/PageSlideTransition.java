/*
 * Slides the outgoing and incoming pages in step: start picks the direction from their page order,
 * each update advances progress by speed times delta, and finish runs from Pager's completion
 * callback.
 */
package com.quaderio;

public class PageSlideTransition implements PageTransition {
	private Pager pager;
	private float progress;
	private Pager.TransitionDone onDone;

	/** Transition duration in seconds */
	private float duration = 0.15f;

	/**
	 * Derived from the 0.15 s default (1 / 0.15 ≈ 6.67 per second); setDuration recomputes it.
	 */
	private float speed = 1 / duration;

	private boolean forward;
	private Interpolation interpolation = Interpolation.I;
	private ScreenModelPresenter<?, ?> from, to;

	/** Force setting the forward/back direction */
	void setForward(boolean forward) {
		this.forward = forward;
	}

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

		// DirectedSlideTransition calls setForward after this, replacing the computed direction.
		forward = pager.indexOf(to) > pager.indexOf(from);
	}

	@Override
	public void update(float delta) {
		progress += speed * delta;
		// Completion is reported before the last positions are applied, so the final call still
		// places both pages at progress 1.
		if (progress >= 1) {
			progress = 1;
			onDone.complete();
		}

		// With pager.H() = 400 and x = 200 going forward, from gets -200 and to gets 200.
		final float x = interpolation.a(0, pager.H(), progress);
		if (forward) {
			from.view.getContent().i(-x);
			to.view.getContent().i(pager.H() - x);
		} else {
			from.view.getContent().i(x);
			to.view.getContent().i(x - pager.H());
		}
		to.view.getContent().a(true);
	}

	public void setDuration(float duration) {
		this.duration = duration;
		speed = 1 / duration;
	}

	public void setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
	}
}
