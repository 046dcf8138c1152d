/*
 * Shows the page's comment count and opens a comments screen for that page. setPage must run
 * before any click or refresh, because both read the page: onClick throws IllegalStateException
 * when none is set. setCallbacks supplies the close action, which runs before the screen opens,
 * and the vote action, which is handed to that screen.
 */
package com.quaderio;

import com.quaderio.gen.A;
import com.quaderio.story.Story;
import com.quaderio.ui.news.comments.MusicNewsCommentsScreen;
import com.quaderio.util.Direction;

public class NewsCommentsButton extends MusicNewsButton {
    private Task onCommentPosted;
    private Task onCloseAction;
    private Task onVoteAction;
    private Story.StoryPage page;
    private App app;

    public NewsCommentsButton(App app, Task onCommentPosted) {
        super(A.musicNews.CHAT_LARGE, null);
        this.app = app;
        this.onCommentPosted = onCommentPosted;
        // The button stays active until a page is set; setPage then switches it to inactive.
        setActive(true);
    }

    @Override
    public void onClick() {
        if (page == null) {
            throw new IllegalStateException("No page set for this button");
        }

        // The close action runs before the screen is pushed, and the view is tracked afterwards
        // with the page's news id.
        Task.Functions.run(onCloseAction);
        app.getStages().push(null, new MusicNewsCommentsScreen(app, page, getVotedIds(), onCommentPosted, onVoteAction), new SlideInTransition(Direction.UP)).show();
        TrackingManager.track("news,comments_view", "article", page.getNewsId());

    }

    public void setCallbacks(Task onCloseAction, Task onVoteAction) {
        this.onCloseAction = onCloseAction;
        this.onVoteAction = onVoteAction;
    }

    public void setPage(Story.StoryPage page) {
        this.page = Preconditions.checkNotNull(page);
        setActive(false);
        refresh();
    }

    @Override
    public void refresh() {
        setCount(page.getCommentCount());
    }
}
