/*
 * Connects the news feed screen to BuzzFeedManager: on attach it registers as a listener and
 * either shows the stored story or turns loading on and fetches the feed. onStoryLoaded turns
 * loading off and shows the story or the empty message, and dispose unregisters. A story opens in
 * a StoryScreen at its first unwatched page.
 */
package com.quaderio;

import com.quaderio.story.Story;
import com.quaderio.story.screen.StoryScreen;

/**
 * MVC Controller for the news feed screen logic. Decouples screen change logic from screen implementation.
 */
public class StoryFeedPresenter extends ControllerBase<LoadingView> implements BuzzFeedManager.StoryFeedListener {
    private BuzzFeedManager storyManager;

    public StoryFeedPresenter(App app) {
        super(app);
    }

    @Override
    public void dispose() {
        if (storyManager != null) {
            storyManager.remove(this);
            storyManager = null;
        }
    }

    @Override
    public void onStoryLoaded(Story story) {
        state.setLoading(false);

        if (story == null) {
            state.showEmptyMessage();
        } else {
            showCurrentStory();
        }
    }

    @Override
    public void onAttach() {
        // Feed, shop and wallet work runs only with a screen, but the tracking call below always
        // runs.
        if (screen != null) {
            storyManager = app.findManager(BuzzFeedManager.class);
            storyManager.add(this);

            if (storyManager.hasStory()) {
                showCurrentStory();
            } else {
                state.setLoading(true);
                storyManager.fetchFeed();
            }

            app.findManager(CashShopData.class).refresh();
            app.findManager(WalletService.class).refreshBalance();
        }

        TrackingManager.track("news,home");
    }

    private void showCurrentStory() {
        // A null story opens nothing.
        final Story story = storyManager.onDone();

        if (story == null) {
            return;
        }

        final StoryBookmarks bookmarks = app.findManager(StoryBookmarks.class);
        final int firstUnwatchedIndex = bookmarks.firstUnwatchedIndex(story.getPages());
        final StoryPageNavigator storyPageNavigator = new StoryPageNavigator(app, story, firstUnwatchedIndex);
        storyPageNavigator.setClosing(true);
        final StoryScreen storyScreen = new StoryScreen(app, storyPageNavigator, getScreen());
        storyScreen.setActive(false);
        // The page is marked watched only after the push has gone idle, not when the screen is
        // created.
        app.getStages().pushScreenWithTransition(getScreen(), storyScreen, new InstantEvent()).waitForIdle().postRunnable(() -> {
            bookmarks.markWatched(story.getPages().b(firstUnwatchedIndex));
        }).runSequence();
    }
}
