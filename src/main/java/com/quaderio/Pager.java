package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for showing multiple pages in one stage at a time. Automatically handles slide transitions.
 */
public class Pager extends Widget {
	/**
	 * Filled lazily by activatePage, so only pages shown at least once have an entry here.
	 */
	private final Map<ScreenModelPresenter<?, ?>, Actor> pageActors = new HashMap<>();
	private final Set<ScreenModelPresenter<?, ?>> activatedPages = new HashSet<>();
	private final ScreenModelPresenter<?, ?>[] pages;

	/** The root actor for the pager. Only one group will ever be added to it */
	private LayoutTable root;

	private Stack pageGroup;
	private PageTransition transition;
	/**
	 * Starts true and stays true until the first setPage call in the constructor clears it.
	 */
	private boolean transitioning = true;
	private Task.Consumer1<Integer> pageListener;
	private Task.Consumer1<Boolean> transitioningState;

	/**
	 * -1 means no page shown yet, so the first setPage has no previous page to hide.
	 */
	private int currentIndex = -1;

	/** Create a pager with pages added in order. */
	public Pager(int initialIndex, ScreenModelPresenter<?, ?>... pages) {
		// Every other method indexes pages directly, so an empty pager is rejected here.
		if (pages.length == 0) {
			throw new IllegalArgumentException("Requires at least 1 page");
		}
		this.pages = pages;
		root = new LayoutTable();
		c(root);
		pageGroup = new Stack();
		root.e(pageGroup).c().f();
		pageGroup.d(false);
		// A null transition is required for the first page; a transition here would throw because
		// there is no previous page.
		setPage(initialIndex, (PageTransition) null);
	}

	@Override
	public void a(float delta) {
		// The active transition is advanced before the children so page offsets are set before
		// they update.
		if (transition != null) {
			transition.update(delta);
		}
		super.a(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.g();
		clipBounds.a(I(), J(), H(), u());
		ScissorStack.a(E().g().a, batch.m(), clipBounds, hitBounds);
		if (ScissorStack.a(batch.j(), hitBounds)) {
			super.draw(batch, parentAlpha);
			batch.g();
			ScissorStack.a(batch.j());
		}

	}

	private final Rectangle clipBounds = new Rectangle();
	private final Rectangle hitBounds = new Rectangle();

	/** Returns the current page index. */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Returns the index of the specified page, or throws IllegalArgumentException. */
	public int indexOf(ScreenModelPresenter<?, ?> page) {
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] == page) {
				return i;
			}
		}
		throw new IllegalArgumentException("Page is not found");
	}

	/** Returns the number of pages in this pager. */
	public int getPageCount() {
		return pages.length;
	}

	@Override
	public void h_() {
		super.h_();
		root.h_();
	}

	/** Indicates whether a scroll transition is running currently. */
	public boolean isTransitioning() {
		return transitioning;
	}

	public boolean hasTransition() {
		return transition != null;
	}

	@Override
	public void ak() {
		super.ak();
		root.e(H(), u());
		// Re-applies the current progress with a zero delta so slide offsets match the new size.
		if (transition != null) {
			transition.update(0);
		}
	}

	/** Instantiates the contents of the specified page on first use. Called by setPage. */
	public ScreenModelPresenter<?, ?> activatePage(int index) {
		final ScreenModelPresenter<?, ?> page = pages[index];
		// add returns false for pages already activated, so each page's view is built and added to
		// the group only once.
		if (activatedPages.add(page)) {
			final Actor a = page.view.getContent();
			pageActors.put(page, Preconditions.c(a));
			a.e(H(), u());
			pageGroup.e(a);
			pageGroup.d_();
			pageGroup.aO();
			d_();
			e_();
		}
		// Every page, new or not, is left hidden here; setPage makes the target visible
		// afterwards.
		pageActors.get(page).a(false);
		return page;
	}

	/** Shows the specified page, or throws IllegalArgumentException. */
	public void showPage(int index) {
		setPage(index, new PageSlideTransition());
	}

	public void setPage(int index, PageTransition transition) {
		// Calls made while a transition runs are dropped silently, not queued.
		if (this.transition != null) {
			return;
		}
		if (index < 0) {
			throw new IllegalArgumentException("Page index must not be negative");
		}
		if (index >= pages.length) {
			throw new IllegalArgumentException(String.format("Page index %d is out of bounds (size=%d)", index, pages.length));
		}
		// Selecting the page already shown does nothing and does not notify the page listener.
		if (index == currentIndex) {
			return;
		}
		final ScreenModelPresenter<?, ?> previous = currentIndex >= 0 ? pages[currentIndex] : null;
		if (previous != null) {
			previous.view.onPause();
		}
		currentIndex = index;
		final ScreenModelPresenter<?, ?> next = activatePage(index);
		next.view.onResume();

		pageActors.get(next).c(0, 0);
		pageActors.get(next).a(true);

		// Stored before start so the completion callback can reach it through this.transition.
		this.transition = transition;

		if (this.transition != null) {
			// Checked after the new page is already activated and current, so the pager state has
			// changed when this throws.
			if (previous == null) {
				throw new IllegalArgumentException("Cannot transition on the first page");
			}
			transitioning = true;
			Task.Functions.accept(transitioningState, true);
			final ScreenModelPresenter<?, ?> previousCopy = previous;
			// The callback runs from the transition's update, which clears this.transition and so
			// lets later setPage calls through.
			transition.start(this, previous, next, () -> {
				pageActors.get(next).a(true);

				// finish runs before the old page is hidden and the listener fires, so the new
				// page is reset to offset zero first.
				this.transition.finish();

				previousCopy.view.onHide();
				pageActors.get(previousCopy).a(false);

				next.view.onShow();

				this.transition = null;
				transitioning = false;

				Task.Functions.accept(transitioningState, false);
				Task.Functions.accept(pageListener, index);
			});
		} else {
			if (previous != null) {
				previous.view.onHide();
				pageActors.get(previous).a(false);
			}
			next.view.onShow();
			transitioning = false;
			Task.Functions.accept(pageListener, index);
		}
	}

	/** An observer for when pager transition starts and stops. True if transitioning, false otherwise */
	public void setTransitionObserver(Task.Consumer1<Boolean> x) {
		this.transitioningState = x;
	}

	@Override
	protected void T() {
		super.T();
		for (ScreenModelPresenter<?, ?> v : pages) {
			v.model.onCreate();
		}
	}

	@Override
	protected void U() {
		super.U();
		for (ScreenModelPresenter<?, ?> v : pages) {
			v.model.onDestroy();
		}
	}

	public interface TransitionDone {
		void complete();
	}
}
