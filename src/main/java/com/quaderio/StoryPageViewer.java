/*
 * View contract that StoryPagePresenter drives: it receives the profile, the content, the post's
 * upvote control, the comment input, the loaded comments and the loading flag, plus a call to
 * redraw counts after each post or vote.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.story.Story;
import com.quaderio.ui.news.comments.MusicNewsComment;

import java.util.Set;

public interface StoryPageViewer extends ControllerBase.ControllerState {
    void showContent(Task onClick, String contentUrl, Story.StoryPage.StoryContentType type);

    void showUpvotes(Story.StoryPage page, MusicNewsComment comment, Set<String> knownIds, Task.Consumer1<MusicNewsComment> onUpvote, Task onClick);

    void showComments(Array<MusicNewsComment> arrayComments, Task.Consumer1<MusicNewsComment> onReply, Task.Consumer1<MusicNewsComment> onUpvote, Set<String> knownIds);

    void setLoading(boolean isLoading);

    void setCommentInput(Task.Consumer1<String> onSubmit, Set<String> knownIds);

    void showProfile(Story.StoryProfile profile);

    void refreshCounts();
}
