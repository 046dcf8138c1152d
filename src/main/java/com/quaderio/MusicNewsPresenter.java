package com.quaderio;

import com.quaderio.story.Story;

/**
 * Presents the music news: shows the loading state while the news feed is fetched, and the empty
 * message when it has no story.
 */
public class MusicNewsPresenter extends ControllerBase<LoadingView> implements BuzzFeedManager.StoryFeedListener {
    private BuzzFeedManager feed;

    public MusicNewsPresenter(App app) {
        super(app);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            state.setLoading(true);
        }
        feed = app.findManager(BuzzFeedManager.class);
        feed.add(this);
        feed.fetchFeed();
    }

    @Override
    public void onStoryLoaded(Story story) {
        if (state != null) {
            state.setLoading(false);
            if (story == null) {
                state.showEmptyMessage();
            }
        }
    }

    @Override
    public void dispose() {
        if (feed != null) {
            feed.remove(this);
        }
        super.dispose();
    }
}
