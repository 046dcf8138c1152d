/*
 * Pager calls start once per page change, update repeatedly, then finish on completion.
 */
package com.quaderio;

/**
 * A page transition manager.
 */
public interface PageTransition {
	void start(Pager pager, ScreenModelPresenter<?, ?> from, ScreenModelPresenter<?, ?> to, Pager.TransitionDone onDone);

	void update(float delta);

	void finish();
}
