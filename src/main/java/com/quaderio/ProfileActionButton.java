/*
 * A tap flips the follow state through FollowingList, removing the user when isFollowing is true
 * and adding them otherwise. The label reads the same isFollowing check, once in the constructor
 * and again on each following event registered in T(). U() drops those registrations.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.Strings;

/**
 * The follow button on another user's profile header: a tap follows the user, or unfollows them
 * when already followed. Its label is kept in step with FollowingList events while on stage.
 */
public class ProfileActionButton extends TextButton {
    private final App context;
    private final String userId;
    private final FollowingList followManager;

    public ProfileActionButton(App context, String userId) {
        super("", Style.Buttons.VariantButtons.createVariant(Style.Buttons.Variant.PRIMARY));
        this.context = Preconditions.checkNotNull(context);
        this.userId = Preconditions.checkNotNull(userId);
        this.followManager = context.findManager(FollowingList.class);
        // This must come after followManager is assigned, since it reads isFollowing; the label
        // stays empty until here.
        refreshLabel();
        a((Actor.a) () -> onTap());
    }

    @Override
    protected void T() {
        super.T();
        context.getEvents().register(this, FollowingList.FollowingChangedEvent.class, event -> refreshLabel());
        context.getEvents().register(this, FollowingList.FollowEvent.class, event -> refreshLabel());
        context.getEvents().register(this, FollowingList.UnfollowEvent.class, event -> refreshLabel());
    }

    @Override
    protected void U() {
        super.U();
        // This removes all three refreshLabel handlers registered in T() at once, because they are
        // all keyed by this button.
        context.getEvents().unregister(this);
    }

    private void onTap() {
        // The label is not set here; only refreshLabel changes it, through the constructor or the
        // registered events.
        if (followManager.isFollowing(userId)) {
            followManager.remove(userId);
        } else {
            followManager.add(userId);
        }
    }

    private void refreshLabel() {
        setText(followManager.isFollowing(userId) ? Strings.FOLLOWING : Strings.FOLLOW);
    }
}
