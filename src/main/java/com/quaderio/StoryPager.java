/*
 * Keeps one controller per story page inside a pager and sends playback commands to the controller
 * of the page on screen. The constructor builds a controller and a presenter for each page in page
 * order, so the pager's index can be used to index pages, and pageViews maps that page to its
 * controller. goToPage resets videos outside a window around the target, preloads the neighbours
 * when allowed, moves the pager and then starts playback. loadAssets collects caption assets for
 * each page profile, plus the controller's own assets.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.story.Story;

import java.util.HashMap;
import java.util.Map;

public class StoryPager extends Table {

	private final Pager pagerLayout;
	/**
	 * Keyed by the page objects, so pages that compare equal share one entry, which holds the
	 * controller built last.
	 */
	private final Map<Story.StoryPage, StoryPageController> pageViews = new HashMap<>();
	private final Task.FailureCallback<Story.StoryPage.StoryButton> pageTapCallback;
	private final Array<Story.StoryPage> pages;

	public static void loadAssets(AssetBundle bundle, Story story) {
		for (Story.StoryPage content : story.getPages()) {
			if (content.getProfile() != null) {
				StoryCaption.loadAssets(bundle, content.getProfile());
			}
		}
		StoryPageController.loadAssets(bundle);
	}

	public StoryPager(App app, Array<Story.StoryPage> pages, final Action onFinish, final Action onDown, Task.FailureCallback<Story.StoryPage.StoryButton> onPageTap, NativeVideoPlayer.PlayerListener listener, final Action onClose) {
		this.pages = pages;
		this.pageTapCallback = Preconditions.c(onPageTap);

		ScreenModelPresenter[] presenters = new ScreenModelPresenter[pages.size];

		int i = 0;
		for (final Story.StoryPage page : pages) {
			final StoryPageController.Holder holder = new StoryPageController.Holder();
			// i is the page's position in pages, which is also the slot its presenter takes in
			// presenters.
			final StoryPageController pageController = new StoryPageController(app, page, onFinish::execute, onDown::execute, onPageTap, listener, onClose::execute, i);
			pageViews.put(page, pageController);
			presenters[i++] = new ScreenModelPresenter(holder, pageController);
		}

		// The presenters are in the same order as pages, so the methods below can use
		// getCurrentIndex directly as an index into pages.
		pagerLayout = new Pager(0, presenters);
		e(pagerLayout).c().f();
	}

	public void resetAll() {
		for (StoryPageController page : pageViews.values()) {
			page.fadeInMusicVideo();
		}
	}

	public void resumeCurrent() {
		final Story.StoryPage currentPage = pages.b(pagerLayout.getCurrentIndex());
		StoryPageController controller = pageViews.get(currentPage);
		controller.pauseVideo();
	}

	public void playCurrent() {
		final Story.StoryPage currentPage = pages.b(pagerLayout.getCurrentIndex());
		Log.logVerboseFormat("Request to play index %d", pagerLayout.getCurrentIndex());
		StoryPageController controller = pageViews.get(currentPage);
		controller.playVideo();

	}

	public void setCurrentMuted(boolean mute) {
		Story.StoryPage currentPage = pages.b(pagerLayout.getCurrentIndex());
		StoryPageController controller = pageViews.get(currentPage);
		controller.setVideoMuted(mute);
	}

	public void goToPage(int pageIndex, PageTransition transition, boolean autoAdvance) {
		// A GameContext scale below 1 marks the device as memory constrained; the flag is held as
		// 0 or 1.
		int memoryConstrained = GameContext.getScale() < 1 ? 1 : 0;
		// When not memory constrained we can pre-load ahead

		int prevIndex = pageIndex == 0 ? pages.size - 1 : pageIndex - 1;
		// Neighbours wrap around: with 5 pages, page 0 has prev 4 and next 1, and page 4 has prev
		// 3 and next 0. With a single page, both neighbours are page 0, and an empty page list
		// makes this modulo throw ArithmeticException.
		int nextIndex = (pageIndex + 1) % pages.size;
		// "Unload" all pages except the neighbours of the requested page
		for (int i = 0; i < pages.size; i++) {
			// Only unload everything for memory constrained devices
			if (memoryConstrained != 0 || (i != prevIndex && i != pageIndex && i != nextIndex)) {
				// On a constrained device every page is reset, including the target; otherwise
				// only pages outside prev, current and next are reset. For example, with 5 pages
				// and target 2, pages 0 and 4 are reset.
				Log.logVerboseFormat("Stopping video %d", i);
				final Story.StoryPage page = pages.b(i);
				final StoryPageController controller = pageViews.get(page);
				controller.resetVideo();
			}
		}

		// If not constrained and auto-advancing then preload the next/previous videos
		if (memoryConstrained == 0 && autoAdvance) {
			// The target page itself is not preloaded here; playCurrent starts it after the pager
			// moves.
			pageViews.get(pages.b(prevIndex)).preloadVideo();
			pageViews.get(pages.b(nextIndex)).preloadVideo();
			Log.logVerboseFormat("Preloading %d and %d", prevIndex, nextIndex);
		}

		Log.logVerboseFormat("Pager setting to page %d", pageIndex);
		// The pager is moved first because playCurrent reads the current index from the pager.
		pagerLayout.setPage(pageIndex, transition);
		// Now begin playing the requested page
		playCurrent();
	}

	public void pauseAll() {
		for (StoryPageController page : pageViews.values()) {
			page.fadeOutMusicVideo();
		}
	}

	public void stopAll() {
		if (pageViews == null) {
			return;
		}
		// Unlike goToPage, this resets every controller regardless of which page is shown.
		Log.logVerboseObject("Stopping ALL");
		for (StoryPageController page : pageViews.values()) {
			page.resetVideo();
		}
	}
}
