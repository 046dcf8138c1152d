package com.quaderio;

/** A slide transition that can be forced in one direction */
public class DirectedSlideTransition extends PageSlideTransition {
	private final boolean reverse;

	/**
	 * @param reverse   the forced direction, used as the forward flag of the slide
	 * @param duration  the length of the slide
	 * @param transform the interpolation
	 */
	public DirectedSlideTransition(boolean reverse, float duration, Interpolation transform) {
		this.reverse = reverse;
		setDuration(duration);
		setInterpolation(transform);
	}

	@Override
	public void start(Pager pager, ScreenModelPresenter<?, ?> from, ScreenModelPresenter<?, ?> to, Pager.TransitionDone onDone) {
		super.start(pager, from, to, onDone);
		// Set after super.start so the forced direction replaces the computed one.
		setForward(reverse);
	}
}
