/*
 * Shows a page's upvote count and switches to the voted icon once the page's news id is in the
 * shared voted set.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.gen.A;
import com.quaderio.story.Story;
import okhttp3.Request;

public class NewsUpvoteButton extends MusicNewsButton {

    private Story.StoryPage page;
    private App app;

    public NewsUpvoteButton(App app) {
        super(A.musicNews.UPVOTE_ICON, A.musicNews.UPVOTED_ICON);
        this.app = app;
    }

    @Override
    public void onClick() {
        // A click does nothing until both the voted set and a page exist. A page that has already
        // been voted on is never voted again.
        if (getVotedIds() == null || page == null) {
            return;
        }
        if (getVotedIds().contains(page.getNewsId())) {
            return;
        }
        final Request voteRequest = new RequestBuilder(app).path("api/buzz/vote").
                params(ObjectMap.a("object_type", "post", "object_id", page.getNewsId())).auth().build();
        // The handler returns true for any response. The count and voted set change locally at
        // once, without waiting for the reply.
        app.findManager(CachingApiClient.class).send(voteRequest, response -> true);
        page.addUpvote();
        getVotedIds().add(page.getNewsId());
        refresh();
    }

    public void setPage(Story.StoryPage page) {
        this.page = page;
        refresh();
    }

    @Override
    public void refresh() {
        setCount(page != null ? page.getUpvotes() : 0);
        // With voted ids loaded, a missing page shows as not voted.
        if (getVotedIds() != null) {
            setActive(page != null && getVotedIds().contains(page.getNewsId()));
        }
    }
}
