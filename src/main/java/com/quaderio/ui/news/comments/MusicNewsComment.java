/*
 * Serializable music news comment, which can be built in three ways: by mapping a generic
 * key/value object through Json, by copying id and counts from a story page, or by wrapping new
 * text with the current device id and profile login. Replies nest through the children array.
 */
package com.quaderio.ui.news.comments;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.story.Story;
import com.quaderio.user.Credentials;
import com.quaderio.util.Json;

import java.io.Serializable;

public class MusicNewsComment implements Serializable {
    public String hierarchy;
    public String parent_id;
    public String post_id;

    public static class MusicNewsUser implements Serializable {
        public String id;
        public String name;
    }

    public Array<MusicNewsComment> children;
    public int comment_count;
    public String id;
    public int upvotes;

    public MusicNewsUser user;

    public String user_id;
    public String body;

    public static MusicNewsComment fromMap(ObjectMap<String, Object> m) {
        return new Json().fromObject(MusicNewsComment.class, m);
    }

    /**
     * Returns an anonymous subclass whose initializer copies the page's news id, comment count and
     * upvotes, while body, user and children stay null.
     */
    public static MusicNewsComment fromStoryPage(final Story.StoryPage page) {
        return new MusicNewsComment() {
            /*
             * Comment carrying the story page's id and counts.
             */
            {
                this.id = page.getNewsId();
                this.comment_count = page.getCommentCount();
                this.upvotes = page.getUpvotes();
            }
        };

    }

    public static MusicNewsComment fromBody(String text) {
        final MusicNewsComment comment = new MusicNewsComment();
        comment.body = text;
        comment.user = new MusicNewsUser();
        comment.user.id = App.getManager(Credentials.class).getUdid();
        comment.user.name = App.getModules().getProfile().getLogin();
        // The id is set to an empty string, not left null.
        comment.id = "";

        return comment;
    }
}
