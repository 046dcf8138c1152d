package com.quaderio;

/**
 * Simple timed slide transition
 */
public class TimedSlideTransition implements PageTransition {
	private static final Interpolation DEFAULT_INTERPOLATION = Interpolation.I;

	private Pager pager;
	private Pager.TransitionDone onDone;
	private float progress;
	private float speed;
	private Interpolation interpolation;
	private boolean forward;
	private ScreenModelPresenter<?, ?> from, to;
	/**
	 * When true, start keeps the direction given to setForward instead of deriving it from
	 * indexes.
	 */
	private boolean forwardOverridden;

	public TimedSlideTransition() {
		this(0.25f, DEFAULT_INTERPOLATION);
	}

	public TimedSlideTransition(float seconds, Interpolation interpolation) {
		this.interpolation = interpolation;
		// Zero seconds makes speed infinite, so the first update completes.
		speed = 1f / seconds;
	}

	public TimedSlideTransition(float seconds, Interpolation interpolation, boolean forward) {
		this(seconds, interpolation);
		setForward(forward);
	}

	@Override
	public void finish() {
		// Slides vertically over the pager height, unlike PageSlideTransition which uses width.
		to.view.getContent().j(0);
	}

	@Override
	public void start(Pager pager, ScreenModelPresenter<?, ?> from, ScreenModelPresenter<?, ?> to, Pager.TransitionDone onDone) {
		this.pager = pager;
		this.from = from;
		this.to = to;
		this.onDone = onDone;

		if (!forwardOverridden) {
			forward = pager.indexOf(to) > pager.indexOf(from);
		}

		// Reset the position
		progress = 0;
		update(0);
	}

	@Override
	public void update(float delta) {
		// The pager updates a transition only after start, so this covers calls made before any
		// start.
		if (pager == null) {
			return;
		}
		progress += speed * delta;
		if (progress >= 1) {
			progress = 1;
			onDone.complete();
		}

		// With height 300 at progress 1, from ends at -300 going forward and to at 0.
		final float x = interpolation.a(0, pager.u(), progress);
		if (forward) {
			from.view.getContent().j(-x);
			to.view.getContent().j(pager.u() - x);
		} else {
			from.view.getContent().j(x);
			to.view.getContent().j(x - pager.u());
		}
		to.view.getContent().a(true);
	}

	/** Use this function to override transition directionality. If this function is not used it will use the default direction */
	public void setForward(boolean forward) {
		this.forward = forward;
		forwardOverridden = true;
	}
}
