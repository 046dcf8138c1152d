/*
 * Stacks the page pager under a gradient, a caption, a page indicator, a buffering spinner and a
 * swipe overlay, and serves as the video player listener for every page. Caller callbacks are
 * wrapped so that they run through Action.Dispatcher. Player events drive the spinner, the
 * progress indicator and analytics; when comments are off, they also run the finish callback. The
 * public methods show or hide the overlay and pass paging and playback control on to the pager.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.gen.A;
import com.quaderio.story.Story;
import com.quaderio.ui.util.Spinner;
import com.quaderio.util.Direction;

public class StoryView extends Table implements NativeVideoPlayer.PlayerListener {
	private final StoryPager pager;
	private Story story;
	private final StoryProgressView pageIndicator;
	private final StoryCaption caption;
	private final Action onFinish;
	private final Table gradient;
	private final boolean autoAdvance;
	private Actor spinner;

	public StoryView(App app, Story story, Action onFinish, final Action onDown, final Task.Consumer1<Story.StoryPage.StoryButton> onPageTap, final Action onClose, Task.Consumer1<Direction> onSwipe, Action onPrevious, final Action onNext) {
		this.story = story;
		// Copies getAllowComments; it decides both neighbour preloading in goToPage and whether
		// onPlaybackReady finishes the story.
		this.autoAdvance = story.getAllowComments();
		this.onFinish = onFinish;
		pager = new StoryPager(app, story.getPages(), () -> Action.Dispatcher.run(onFinish), () -> Action.Dispatcher.run(onDown), (b) -> Action.Dispatcher.accept(onPageTap, b), this, () -> {
			Action.Dispatcher.run(onClose);
		});
		pageIndicator = new StoryProgressView(story.getPages());
		// The caption starts from the profile returned by d() on the page list; showCaption
		// replaces it later for each page.
		caption = new StoryCaption(story.getPages().d().getProfile());

		a(
				pager,
				gradient = new Table() {
					{
						e(A.stories.GRADIENT.b()).c().w().g();
						a(Touchable.disabled);
					}
				},
				new Table() {
					{
						e(caption).c().g().w();
					}
				},
				new Table() {
					{
						if (!story.getAllowComments()) { // Don't show page indicator when users can comment
							e(pageIndicator).c().g().w();
						}
					}
				},
				spinner = new Table() {
					{
						a(Fonts.withPadding(Fonts.black, 1f, 1f, 1f, 0.5f));
						e(Spinner.create(Spinner.SpinnerType.BF));
					}
				},
				new StorySwipeOverlay(story, (d) -> Action.Dispatcher.accept(onSwipe, d), onNext, onPrevious)
		).c().f();
		// The same a(boolean) call is made with true in onBuffering and with false in
		// onVideoStarted.
		spinner.a(false);
	}

	public StoryProgressView getPageIndicator() {
		return pageIndicator;
	}

	public void showOverlay() {
		caption.a(Actions.d(0.3f));
		pageIndicator.a(Actions.d(0.3f));
		gradient.a(Actions.d(0.3f));
		pager.resetAll();
	}

	@Override
	public void onPlaybackReady() {
		// When comments are off, playback becoming ready runs onFinish at once; the story,end
		// event is tracked whenever the story has an id.
		if (!autoAdvance) {
			Action.Dispatcher.run(onFinish);
		}
		if (story != null && story.getId() != null) {
			Analytics.track("story,end", "story_id", story.getId());
		}
	}

	public void onStoryReady() {

	}

	@Override
	public void onPlaybackError() {

	}

	@Override
	public void onVideoStopped() {

	}

	@Override
	public void onResize(float width, int height) {

	}

	@Override
	public void onBuffering() {
		if (spinner != null) {
			spinner.a(true);
		}
	}

	@Override
	public void onVideoStarted() {
		if (spinner != null) {
			spinner.a(false);
		}
		if (story != null && story.getId() != null) {
			Analytics.track("story,start", "story_id", story.getId());
		}
	}

	@Override
	public void onProgress(float progress, int index) {
		pageIndicator.onProgress(progress, index);
	}

	public void setControlsVisible(boolean visible) {
		// The indicator receives visible unchanged, while muting receives its inverse, so showing
		// the controls unmutes the current page.
		pageIndicator.setPaused(visible);
		pager.setCurrentMuted(!visible);
		if (visible) {
			pager.resumeCurrent();
		} else {
			pager.playCurrent();
		}
	}

	public void goToPage(int index, PageTransition transition) {
		// Passes autoAdvance so that the pager preloads neighbours only for stories that allow
		// comments.
		pager.goToPage(index, transition, autoAdvance);
	}

	public void hideOverlay() {
		caption.a(Actions.c(0.3f));
		pageIndicator.a(Actions.c(0.3f));
		gradient.a(Actions.c(0.3f));
		pager.pauseAll();
	}

	public void stopAllVideos() {
		pager.stopAll();
	}

	public void showCaption(int page) {
		// page indexes story.getPages() through b(); a page without a profile leaves the caption
		// as it is, because StoryCaption ignores null.
		caption.setContent(story.getPages().b(page).getProfile());
	}

}
