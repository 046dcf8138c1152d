/*
 * Tracks the current page of a story and decides where next, back, button clicks and dismissal
 * lead, reporting each move to a Listener. Every move goes through showPage. It updates pageIndex,
 * picks a timed slide for stories that allow comments and an instant transition otherwise, and
 * fires onPageChanged when the profile changes. Every close calls listener.dismiss with the stored
 * onClose task. So setListener must be called before any navigation or dismissal.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.debug.Log;
import com.quaderio.story.Story;
import com.quaderio.story.Story.StoryPage;
import com.quaderio.story.Story.StoryPage.StoryButton;
import com.quaderio.story.Story.StoryProfile;
import com.quaderio.story.StoryAPI;

public class StoryPageNavigator {
	public interface Listener {
		void onPageChanged(int pageIndex);

		void transitionTo(int pageIndex, PageTransition transition);

		void dismiss(boolean dismissed, Task onClose);
	}

	/**
	 * A listener that shows pages: a page change selects the page, a transition shows it, and a
	 * dismissal closes right away.
	 */
	public interface PageShowingListener extends Listener {
		void showPage(int pageIndex, PageTransition transition);

		void selectPage(int pageIndex);

		@Override
		default void onPageChanged(int pageIndex) {
			selectPage(pageIndex);
		}

		@Override
		default void transitionTo(int pageIndex, PageTransition transition) {
			showPage(pageIndex, transition);
		}

		@Override
		default void dismiss(boolean dismissed, Task onClose) {
			Task.Functions.run(onClose);
		}
	}

	private final App host;
	private final Story story;
	private Log log = new Log(StoryPageNavigator.class, true, true, true);
	private int pageIndex;
	private Listener listener;
	private Task onClose;
	/**
	 * The index last passed to showPage, kept for the profile comparison. It starts at 0 even when
	 * startIndex differs, so the first move compares against page 0.
	 */
	private int lastIndex;
	private boolean closing;

	public StoryPageNavigator(App host, Story story) {
		this(host, story, 0);
	}

	public StoryPageNavigator(App host, Story story, int startIndex) {
		this.host = Preconditions.c(host);
		this.story = Preconditions.c(story);
		this.pageIndex = startIndex;
	}

	public boolean canDismiss() {
		return story.isReadOnly();
	}

	public void dismiss(boolean graceful) {
		// A graceful dismiss always closes; otherwise closing requires a read-only story.
		if (graceful || canDismiss()) {
			close();
		}
	}

	public StoryPage currentPage() {
		return story.getPages().b(pageIndex);
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public Story getStory() {
		return story;
	}

	public boolean isClosing() {
		return closing;
	}

	public void setClosing(boolean closing) {
		this.closing = closing;
	}

	public void goToPage(StoryPage targetPage) {
		boolean forward = false;
		for (int i = 0; i < story.getPages().size; i++) {
			if (story.getPages().b(i).getMediaUrl().equals(targetPage.getMediaUrl())) {
				// Pages are matched by media URL. The transition counts as forward only when the
				// match lies after the current index, so the same page or an earlier one uses a
				// backward slide. If nothing matches, a non-fatal error is logged and the page
				// stays.
				showPage(i, i > getPageIndex() ? true : forward);
				return;
			}
		}
		AppUtils.logNonFatal(new IllegalStateException(String.format("No story page exists in our list with id %s", targetPage.getMediaUrl())));
	}

	/**
	 * Moves to whatever "nextPage" is set to for the current page, or closes
	 * if nextPage doesn't exist.
	 */
	public void next() {
		log.verbose("User wants to move to the next page");
		StoryPage currentPage = story.getPages().b(pageIndex);
		// Blocking pages and pages with buttons are never left through next.
		if (currentPage.isBlocking()) {
			log.verbose("Current page requires a response, do nothing");
			return;
		}

		if (currentPage.hasButtons()) {
			log.verbose("Page has buttons, not moving");
			return;
		}

		Integer nextPage = currentPage.getNextPage();
		if (nextPage == null) {
			if (story.getAllowComments()) {
				log.verbose("Advancing music news, just go to the next index (and loop)");
				// With no explicit next page, stories that allow comments wrap around. With 5
				// pages, index 4 goes to (4 + 1) % 5 = 0. Other stories close instead.
				showPage((pageIndex + 1) % story.getPages().size, true);
			} else {
				log.verbose("Dismissing");
				close();
			}
		} else {
			log.verboseFormat("Moving to the next page, new index is %d", nextPage);
			showPage(nextPage, true);
		}
	}

	public boolean back() {
		// Going back is refused if any page in the story is blocking or has buttons, not only the
		// current page.
		for (final StoryPage page : story.getPages()) {
			if (page.hasButtons() || page.isBlocking()) {
				log.verbose("cannot go back; page is required or has buttons");
				return false;
			}
		}

		if (pageIndex != 0) {
			showPage(pageIndex - 1, false);
			return true;
		}

		// On the first page, stories that allow comments wrap to the last page; for other stories
		// this returns false.
		if (story.getAllowComments()) {
			log.verbose("looping around for music news");
			showPage(story.getPages().size - 1, false);
			return true;
		}

		log.verbose("cannot go back; on first page");
		return false;
	}

	public void onButtonClicked(StoryButton button) {
		log.verboseFormat("Clicked %s", button);
		// A button with an id is always reported to StoryAPI.respond before anything else happens,
		// whatever the button does next.
		if (button.getId() != null) {
			log.verbose("Button has an ID, pinging the server");
			StoryAPI.respond(button.getId());
		}

		// Actions take priority over a page index: they are posted as StoryPageItems and the story
		// closes. A page index is followed only when it is non-null and at least 0; otherwise the
		// story closes.
		if (button.getActions() != null) {
			log.verbose("Button has Actions");
			host.getEvents().post(new StoryPageItems(button.getActions()));
			close();
		} else if (button.getPageIndex() != null && button.getPageIndex() >= 0) {
			log.verboseFormat("Button has a pageIndex %d", button.getPageIndex());
			showPage(button.getPageIndex(), true);
		} else {
			log.verbose("Button has nothing, closing");
			close();
		}
	}

	public void setOnClose(Task onClose) {
		this.onClose = onClose;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void close() {
		listener.dismiss(false, onClose);
	}

	private void showPage(int newIndex, boolean forward) {
		// previousIndex comes from lastIndex, the page last shown, not from pageIndex, which is
		// about to be overwritten.
		int previousIndex = lastIndex;
		pageIndex = newIndex;
		log.verboseFormat("Pushing page %d to the View.", newIndex);

		PageTransition transition;
		if (story.getAllowComments()) { // only want to animate the music news
			transition = new TimedSlideTransition(.15f, Interpolation.I, !forward);
		} else {
			transition = new InstantTransition();
		}
		listener.transitionTo(newIndex, transition);

		StoryProfile oldProfile = story.getPages().b(previousIndex).getProfile();
		StoryProfile newProfile = story.getPages().b(newIndex).getProfile();

		// onPageChanged fires when the old page has no profile or the two profiles are not equal.
		// A null new profile after a non-null old one also fires, since equals(null) is false. Two
		// pages with equal profiles get only transitionTo.
		if (oldProfile == null || !oldProfile.equals(newProfile)) {
			listener.onPageChanged(newIndex);
		}

		lastIndex = newIndex;
	}
}
