/*
 * Drives the story screen by listening to a StoryPageNavigator, passing page changes to the view,
 * and forwarding the view's swipes and button presses back to the navigator. The view, held in
 * state, can be null, so most view calls are guarded. On attach the presenter stops music, shows
 * the story at the navigator's page, adds the news HUD when comments are allowed and loads the
 * user's votes. Those votes reach the view on the main thread.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.story.Story;
import com.quaderio.util.Direction;

import java.util.HashSet;
import java.util.Set;
import okhttp3.Request;

public class StoryPresenter extends ControllerBase<StoryScreenView> implements StoryPageNavigator.PageShowingListener {
    private final App app;
    private final StoryPageNavigator model;

    public StoryPresenter(App app, StoryPageNavigator model) {
        this.app = Preconditions.checkNotNull(app);
        this.model = Preconditions.checkNotNull(model);
        // The presenter registers itself so that the navigator's showPage and selectPage calls
        // arrive here.
        model.setListener(this);
    }

    public void resumeStory() {
        // The page is prepared again only when back returns true and a view exists.
        if (model.back()) {
            if (state != null) {
                showCurrentPage();
            }
        }
    }

    public void enter(boolean relayout, Task onDone) {
        if (!relayout) {
            app.findManager(MusicPlayback.class).resumeMusic();
            Log.logVerboseObject("Enabling BGM for stories");
        }
        super.refreshScreen();
        Task.Functions.run(onDone);
    }

    /** A finished or dismissed story closes its screen, then runs the story's close action. */
    @Override
    public void dismiss(boolean dismissed, Task onClose) {
        // A controller's screen is closed through its controller (the screen's own close throws).
        close();
        Task.Functions.run(onClose);
    }

    public void setStoryPlaying(boolean playing) {
        model.dismiss(playing);
    }

    public void nextPage() {
        model.next();
    }

    public void setStoriesExpanded(boolean b) {
        if (b) {
            state.expandStories();
        } else {
            state.collapseStories();
        }
    }

    public void dispatchStoryAction(Story.StoryPage.StoryButton storyButton) {
        model.onButtonClicked(storyButton);
    }

    @Override
    public void showPage(int page, PageTransition transition) {
        if (state != null) {
            // The view gets the index first and then the page itself. Every shown page is marked
            // watched in StoryBookmarks.
            state.showPage(page, transition);
            state.setStoryPage(model.currentPage());
            app.findManager(StoryBookmarks.class).markWatched(model.currentPage());
            // The open event is tracked only while the navigator is not closing and the page
            // carries a profile.
            if(!model.isClosing() && model.currentPage().getProfile() != null) {
                TrackingManager.track("story", "open", model.currentPage().getProfile().getName());
            }
            markMusicVideoViewed();
        }
    }

    @Override
    public void selectPage(int page) {
        if (state != null) {
            state.selectPage(page);
        }
    }

    public void showCurrentPage() {
        if (state == null) {
            return;
        }
        // Pages with video, and stories that allow comments, get no progress bar. Other pages get
        // a bar whose next action advances the navigator.
        if (model.currentPage().hasVideo() || model.getStory().getAllowComments()) {
            return;
        }
        state.prepareStoryPage(model.getPageIndex(), StoryAdvanceAction.create(model));
    }

    @Override
    public void onAttach() {
        Log.logVerboseObject("Disabling BGM for stories");
        app.findManager(MusicPlayback.class).stop();
        if (state != null) {
            // onCaptionStart is passed as null; resumeStory serves as the resume callback and
            // showCurrentPage as the load callback.
            state.showStory(model.getStory(), this::nextPage, null, this::dispatchStoryAction, this::resumeStory, this::showCurrentPage, directionListener());
            showPage(model.getPageIndex(), new InstantTransition());
            selectPage(model.getPageIndex());
            if (model.getStory().getAllowComments()) {
                // The HUD's first task expands the story controls and its second collapses them.
                // The voted set starts null until loadVotes delivers it.
                state.showNewsHud(page -> openPage(page), null, () -> setStoriesExpanded(true), () -> setStoriesExpanded(false));
            }
            loadVotes();
        }
    }

    private void loadVotes() {
        if (!isVotingEnabled()) {
            return;
        }
        Request voteRequest = new RequestBuilder(app).path("api/buzz/me/votes").auth().build();
        // On success, the body is parsed as an array of JSON objects and each entry's object_id
        // goes into a new set. The handler returns true on success and false otherwise.
        app.findManager(CachingApiClient.class).send(voteRequest, response -> {
            if (response.isSuccessful()) {
                String responseBody = response.body().string();
                Array<ObjectMap> items = new GdxJson().a(Array.class, responseBody);
                Set<String> votedIds = new HashSet<>();
                for (ObjectMap vote : items) {
                    votedIds.add(vote.i("object_id"));
                }
                // The set is built on the calling thread but applied on the main thread, where the
                // view is touched.
                ThreadUtils.runOnMainThread(() -> applyVotes(votedIds));
                return true;
            } else {
                return false;
            }
        });
    }

    private boolean isVotingEnabled() {
        return model.getStory().getAllowComments();
    }

    private void openPage(Story.StoryPage selectedPage) {
        this.model.goToPage(selectedPage);
        this.state.showControls();
    }

    private void markMusicVideoViewed() {
        // Only music video pages post a view to api/buzz/post/<newsId>/view, with a handler that
        // accepts any response.
        if (model.currentPage().getContentType() != Story.StoryPage.StoryContentType.MUSIC_VIDEO) {
            return;
        }
        final String newsId = model.currentPage().getNewsId();
        Log.logVerboseFormat("Marking music video as viewed: %s", newsId);
        Request request = new RequestBuilder(app).path(String.format("api/buzz/post/%s/view", newsId)).post().auth()
                .build();
        app.findManager(CachingApiClient.class).send(request, response -> true);
    }

    private Task.Consumer1<Direction> directionListener() {
        return new Task.Consumer1<Direction>() {
            @Override
            public void accept(Direction direction) {
                // An upward swipe steps back and a downward one steps forward; either way the view
                // gets the resulting page, and other directions do nothing.
                if (direction == Direction.UP) {
                    StoryPresenter.this.model.back();
                    state.setStoryPage(StoryPresenter.this.model.currentPage());
                } else if (direction == Direction.DOWN) {
                    StoryPresenter.this.model.next();
                    state.setStoryPage(StoryPresenter.this.model.currentPage());
                }
            };
        };
    }

    private void applyVotes(Set<String> votedIds) {
        // Votes that arrive after the view is gone, or while voting is off, are dropped. Otherwise
        // the page is set again so the buttons redraw with the new set.
        if (state != null && isVotingEnabled()) {
            state.setVotedObjects(votedIds);
            state.setStoryPage(model.currentPage());
        }
    }
}
