/*
 * Lime button showing Follow or Following for one partner. The following flag starts from
 * FollowingList and is kept current by FollowEvent and UnfollowEvent for that partner, while
 * FollowingChangedEvent only redraws the label; these subscriptions are added in T and removed in
 * U. A tap opens the partner's profile when they are already followed or cached, and otherwise
 * asks FollowingList to add them, with the label changing once the follow event arrives.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.listeningparty.social.profile.SocialProfileScreen;
import com.quaderio.util.Direction;

public class FollowButton extends Button {
    private final App context;
    private final String partnerId;
    private final FollowingList followManager;
    /**
     * Local follow state; only follow and unfollow events whose userId matches partnerId change
     * it.
     */
    private boolean following;
    private Label label;
    /**
     * May be null, in which case taps are not tracked.
     */
    private String messageId;

    public FollowButton(App context, String partner, String messageId) {
        this.context = Preconditions.checkNotNull(context);
        this.partnerId = Preconditions.checkNotNull(partner);
        this.messageId = messageId;
        this.followManager = context.findManager(FollowingList.class);
        this.following = followManager.isFollowing(partner);
        label = new Label("", Style.createBoldLabelStyle(34, Style.LIME));
        e(label).c().b();
        refreshLabel();
        a((Actor.a) () -> onTap());
        d(true);
    }

    @Override
    protected void T() {
        super.T();

        // All three subscriptions use this as owner, so the single unregister in U removes them
        // all.
        context.getEvents().register(this, FollowingList.FollowingChangedEvent.class, event -> {

            refreshLabel();
        });

        context.getEvents().register(this, FollowingList.FollowEvent.class, event -> {
            onFollowed(event);
        });

        context.getEvents().register(this, FollowingList.UnfollowEvent.class, event -> {
            onUnfollowed(event);
        });
    }

    @Override
    protected void U() {
        super.U();
        context.getEvents().unregister(this);
    }

    /**
     * Gets the text for the label based on current following state
     */
    private String getLabelText() {
        return following ? Strings.FOLLOWING : Strings.FOLLOW;
    }

    /**
     * Opens the user's profile screen when already following them or when the profile cache knows them. Otherwise, it starts following them.
     */
    private void onTap() {
        if (following || context.findManager(UserProfileCache.class).getUserObject(partnerId) != null) {
            if (messageId != null) {
                TrackingManager.track("inbox,tapped,profile_view", "message_id", messageId, "target_user_id", partnerId);
            }
            context.getStages().open(null, new SocialProfileScreen(context, partnerId), new SlideInTransition(Direction.UP)).start();
        } else {
            if (messageId != null) {
                TrackingManager.track("inbox,tapped,follow", "message_id", messageId, "target_user_id", partnerId);
            }
            // following is not set here; it changes when the FollowEvent for this partner comes
            // back.
            followManager.add(partnerId);
        }
    }

    private void onFollowed(FollowingList.FollowEvent event) {
        // Events for other users still redraw the label, which then shows the unchanged state.
        if (event.userId.equals(partnerId)) {
            following = true;
        }
        refreshLabel();
    }

    private void onUnfollowed(FollowingList.UnfollowEvent event) {
        if (event.userId.equals(partnerId)) {
            following = false;
        }
        refreshLabel();
    }

    private void refreshLabel() {
        label.setText(getLabelText());
    }
}
