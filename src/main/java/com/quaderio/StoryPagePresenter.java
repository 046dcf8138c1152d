/*
 * Drives a story page: on attach it sends the profile, content, post upvote control and comment
 * input to the attached StoryPageViewer, then fetches comments and shows them on the main thread.
 * Posting or voting sends a request without waiting for its result, updates the page and votedIds
 * locally, runs onBack and asks the view to refresh counts. votedIds is the same set given to
 * every view call, so a recorded vote shows in all widgets sharing it.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.story.Story;
import com.quaderio.ui.news.comments.MusicNewsComment;

import java.util.Set;
import okhttp3.Request;

public class StoryPagePresenter extends ControllerBase<StoryPageViewer> {
    private final App services;
    private final Story.StoryPage page;
    private final Task onBack;
    private final Task onDone;
    private Set<String> votedIds;

    public StoryPagePresenter(App services, Story.StoryPage page, Task onBack, Task onDone, Set<String> knownIds) {
        this.services = Preconditions.notNull(services);
        this.page = Preconditions.notNull(page);
        this.onBack = onBack;
        this.onDone = onDone;
        this.votedIds = knownIds;
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        Task.Runner.run(onDone);
    }

    @Override
    public void onAttach() {
        // Without an attached state, nothing is shown and comments are not loaded.
        if (state == null) {
            return;
        }

        state.setLoading(true);
        state.showProfile(page.getProfile());
        state.showContent(this::openLink, page.getContentUrl(), page.getContentType());
        // The post itself is wrapped as a comment, so its upvote goes through vote with isPost
        // true.
        state.showUpvotes(page, MusicNewsComment.fromStoryPage(page), votedIds, c -> vote(c, true), this::openLink);
        state.setCommentInput(comment -> postComment(comment, null), votedIds);
        loadComments();
    }

    private void postComment(String comment, String parentId) {
        // parent_id is added only for replies; a top-level comment sends just post_id and body.
        ObjectMap<String, Object> request = ObjectMap.a("post_id", page.getNewsId(), "body", comment);
        if (parentId != null) {
            request.a("parent_id", parentId);
        }
        Request postRequest = new RequestBuilder(services).url("api/buzz/comment").post().params(request).build();

        // The result handler accepts every response, and the page, onBack and the counts are
        // updated right away without waiting for it.
        services.findManager(CachingApiClient.class).send(postRequest, r -> true); // Fire and forget
        page.addComment();
        Task.Runner.run(onBack);

        if (state != null) {
            state.refreshCounts();
        }
    }

    private void loadComments() {
        Request apiRequest = new RequestBuilder(services).url(String.format("api/buzz/post/%s/comments", page.getNewsId())).build();
        services.findManager(CachingApiClient.class).send(apiRequest, response -> {
            if (response.isSuccessful()) {
                String rawJson = response.body().string();
                Array<ObjectMap<String, Object>> jsonItems = new GdxJson().a(Array.class, rawJson);
                Array<MusicNewsComment> comments = new Array<>();
                for (ObjectMap<String, Object> rawNews : jsonItems) {
                    comments.a(MusicNewsComment.fromMap(rawNews));
                }
                // Parsing stays in the callback; only the view updates go through runOnMainThread,
                // and state is checked again there because the view may have been detached by
                // then.
                ThreadUtils.runOnMainThread(() -> {
                    if (state != null) {
                        state.setLoading(false);
                        // Replies from CommentThread carry parent_id, so they post as children;
                        // comment upvotes use isPost false.
                        state.showComments(comments, c -> postComment(c.body, c.parent_id), c -> vote(c, false), votedIds);
                    }
                });
                return true;
            } else {
                // Any unsuccessful code, such as 404, is logged and the handler returns false, and
                // the view is left in its loading state.
                log.warn("Unexpected server response, code=%d", response.code());
                return false;
            }
        });
    }

    private void openLink() {
        if (page.getUrl() != null) {
            services.getOsInstance().openUrl(page.getUrl());
        }
    }

    private void vote(MusicNewsComment comment, boolean isPost) {
        // Voting on comment "c1" sends object_type "comment" and object_id "c1"; voting on the
        // post sends "post" instead.
        ObjectMap<String, Object> request = ObjectMap.a("object_type", isPost ? "post" : "comment", "object_id", comment.id);
        Request postRequest = new RequestBuilder(services).url("api/buzz/vote").params(request).post().build();
        services.findManager(CachingApiClient.class).send(postRequest, r -> true);
        votedIds.add(comment.id);
        // Only post votes touch the page; a comment's own count is raised by UpvoteButton when it
        // is clicked.
        if (isPost) {
            page.addUpvote();
        }
        Task.Runner.run(onBack);
        if (state != null) {
            state.refreshCounts();
        }
    }

}
