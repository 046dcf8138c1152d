/*
 * Upvote button for one comment that shows an icon and the comment's upvote count, in MAGENTA_ALT
 * when the comment counts as liked and in dimmed white otherwise. aI re-adds the icon and count
 * from the current comment and knownIds; the constructor calls it once, and each click calls it
 * again.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.A;
import com.quaderio.ui.news.comments.MusicNewsComment;
import com.quaderio.user.Credentials;

import java.util.Set;

public class UpvoteButton extends Button {
    private final MusicNewsComment comment;
    private final Set<String> knownIds;
    private final Task target;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.musicNews.assets());
    }

    public UpvoteButton(MusicNewsComment comment, Set<String> knownIds, Task target) {
        this.comment = Preconditions.notNull(comment);
        this.knownIds = knownIds;
        this.target = target;
        aI();
    }

    @Override
    protected void a(ButtonState state) {
        s().a = (state == ButtonState.DOWN) ? 0.5f : 1;
    }

    @Override
    public void aI() {
        a();
        // Comments without an id count as already liked
        boolean hasLiked = (comment.id == null) || knownIds.contains(comment.id);
        // A comment written by this device's own user, matched on the Credentials udid, also
        // counts as liked.
        if (comment.user != null && comment.user.id.equals(App.getManager(Credentials.class).getUdid())) {
            hasLiked = true;
        }

        Color iconColor = hasLiked ? Style.MAGENTA_ALT : new Color(Style.WHITE, 0.7f);
        e(A.musicNews.UPVOTE.createImage(iconColor)).l(15);
        e(new Label(TextFormatter.format(comment.upvotes), Style.createBoldLabelStyle(28, iconColor)));
        g(false);
        a((Actor.a) () -> {
            Task.Runner.run(target);
            // The count rises after target runs: 4 becomes 5, and aI redraws "5", in MAGENTA_ALT
            // if target added the id to knownIds as StoryPagePresenter.vote does.
            comment.upvotes++;
            aI();
            f(true);
        });
        f(hasLiked);
    }

}
