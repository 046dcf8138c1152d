package com.quaderio;

/**
 * A page transition manager.
 */
public interface PageTransition {
	/**
	 * onDone must be invoked once for the pager to accept another page change.
	 */
	void start(Pager pager, ScreenPresenter2<?, ?> from, ScreenPresenter2<?, ?> to, Pager.TransitionDone onDone);

	void update(float delta);

	void finish();
}
