/*
 * Lays out comments one under another: author name, wrapped body, a row with reply and upvote
 * buttons, then a table of the comment's children built as a nested CommentThread beside a thin
 * gray strip. repliesByParent ties each comment id to its replies table, so a reply typed in the
 * input screen is appended under its parent without rebuilding the thread. The onReply and
 * onUpvote callbacks and the knownIds set pass unchanged to every nested thread, reply button and
 * UpvoteButton.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.ui.Style;
import com.quaderio.chat.input.ChatInputScreen;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.ui.news.comments.MusicNewsComment;
import com.quaderio.util.Direction;

import java.util.Set;

public class CommentThread extends LayoutTable {
    /**
     * Reassigned for each comment in the loop, so after construction it holds the last comment's
     * replies table.
     */
    private LayoutTable repliesTable;
    /**
     * Keyed by comment id and filled in the constructor for the comments of this level only; each
     * nested thread keeps its own map.
     */
    private ObjectMap<String, LayoutTable> repliesByParent = new ObjectMap<>();

    public CommentThread(Array<MusicNewsComment> comments, Task.Consumer1<MusicNewsComment> onReply, Task.Consumer1<MusicNewsComment> onUpvote, Set<String> knownIds) {
        for (MusicNewsComment comment : comments) {
            e(new Label(comment.user.name, Style.createBoldLabelStyle(28, Style.GRAY), TextAlign.LEFT)).d().g().v();
            Label bodyText = new Label(comment.body, Style.createBoldLabelStyle(28, Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP);
            // Markup is turned off because the body is user text that should show as typed.
            bodyText.setMarkupEnabled(false);
            e(bodyText).d().g().v();
            var replyButton = createReplyButton(onReply, onUpvote, knownIds, comment);
            e(new LayoutTable() {
                {
                    e(replyButton).b(100, 30);
                    e(new UpvoteButton(comment, knownIds, () -> onUpvote.accept(comment)));
                }
            }).d().u().v();

            replyButton.f(comment.id.length() == 0);

            e(new LayoutTable() {
                {
                    am().n(5);
                    e(new ImageWidget(Drawables.tint(Drawables.white, Style.GRAY))).h().B(2).s(0);
                    e(repliesTable = new LayoutTable() {
                        {
                            if (comment.children != null && comment.children.size > 0) {
                                // Recursion happens only when children is non-null and non-empty,
                                // so a leaf comment still gets an empty replies table that new
                                // replies can go into.
                                e(new CommentThread(comment.children, onReply, onUpvote, knownIds)).g().d();
                            }
                        }
                    }).g().d();
                    repliesByParent.a(comment.id, repliesTable);
                }
            }).g().d().m(5).v();

        }
        aG();
    }

    private Button createReplyButton(Task.Consumer1<MusicNewsComment> onReply, Task.Consumer1<MusicNewsComment> onUpvote, Set<String> knownIds, MusicNewsComment comment) {
        Button replyButton = new Button() {
            @Override
            protected void a(ButtonState state) {
                s().a = (state == ButtonState.DOWN) ? 0.5f : 1;
            }
        };
        Color iconColor = new Color(Style.WHITE, 0.7f);
        replyButton.e(A.musicNews.REPLY.createImage(iconColor));
        replyButton.e(new Label("Reply", Style.createBoldLabelStyle(25, iconColor))).o(10).n(10);

        replyButton.a((Actor.a) () -> {
            App.getStageManager().push(null, new ChatInputScreen(input -> {
                // A reply typed under comment "c1" becomes a comment with parent_id "c1", goes to
                // onReply for sending, and is shown at once as a one-comment CommentThread in c1's
                // replies table.
                MusicNewsComment c = MusicNewsComment.fromBody(input);
                c.parent_id = comment.id;
                onReply.accept(c);
                // Falls back to the repliesTable field, the last table built in the constructor,
                // when the id is not found in the map.
                LayoutTable layout = repliesByParent.a(comment.id) ? repliesByParent.b(comment.id) : repliesTable;
                layout.e(new CommentThread(new Array<>(new MusicNewsComment[] { c }), onReply, onUpvote, knownIds)).d().g().v();
            }), new SlideInTransition(Direction.UP)).execute();
        });
        return replyButton;
    }

}
