package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Standard page button strip functionality.
 */
public class PageButtonStrip extends LayoutTable {
	private final PagerButton[] buttons;
	private final Config config;
	private Task.Consumer1<Integer> selectionListener;

	public PageButtonStrip(Pager pager, PagerButton... buttons) {
		this(pager, new Config(), buttons);
	}

	public PageButtonStrip(Pager pager, Config config, PagerButton... buttons) {
		this.config = config;
		// Button count must equal the page count, since button i switches to page i.
		this.buttons = Preconditions.c(buttons);

		if (pager.getPageCount() != buttons.length) {
			throw new IllegalArgumentException("pager#getSize()=" + pager.getPageCount() + " buttons.length=" + buttons.length);
		}

		highlightButton(pager.getCurrentIndex());

		// Buttons ignore touches while a transition runs, because setPage would drop the press
		// anyway.
		pager.setTransitionObserver(transition -> a(transition ? Touchable.disabled : Touchable.enabled));

		Task.Functions.accept(config.header, this);

		int i = 0;
		for (final PagerButton button : buttons) {
			final int index = i++;
			// The index is captured per button because i keeps changing through the loop.
			button.action = () -> {
				pager.setPage(index, config.transition != null ? config.transition : new PageSlideTransition());
				// Highlights even when setPage dropped the call mid transition, so the highlight
				// can briefly differ from the shown page.
				highlightButton(index);
			};

			e(button).c().x().f();

			// i was already incremented, so no separator follows the last button.
			if (i != buttons.length) {
				Task.Functions.accept(config.separator, this);
			}
		}
	}

	/** Called with the index of the highlighted button. */
	public void setSelectionListener(Task.Consumer1<Integer> x) {
		selectionListener = x;
	}

	private void highlightButton(int index) {
		for (int i = 0, size = buttons.length; i < size; i++) {
			buttons[i].setSelected(index == i);
		}
		if (selectionListener != null) {
			selectionListener.accept(index);
		}
	}

	/** Optional page button config. */
	public static class Config {
		/** An optional item to insert between the buttons. */
		public Task.Consumer1<LayoutTable> separator = null;
		/** An optional item to insert before the buttons */
		public Task.Consumer1<LayoutTable> header = null;
		/** An optional transition. If not set, uses the default transition */
		public PageTransition transition = null;
	}
}
