/*
 * Keeps one user's follower count on screen and changes it locally as follow and unfollow events
 * arrive, without fetching it again. Each event for the matching id moves the count by one and
 * calls refresh, which clears the table and re-adds a number and a singular or plural word, side
 * by side or stacked by style. The listeners exist only while the widget is attached.
 */
package com.quaderio.listeningparty.social.profile;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.FollowingList;
import com.quaderio.DisplayFormatter;
import com.quaderio.LayoutTable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

/**
 * Follower count with its label, shown inline or stacked, kept up to date by
 * follow and unfollow events for the given user.
 */
public class FollowCounter extends LayoutTable {
    private final App app;
    private final String profileId;
    private int count;
    private FollowStyle style;

    public FollowCounter(App app, String userId, int followerCount, FollowStyle style) {
        this.app = Preconditions.checkNotNull(app);
        this.profileId = Preconditions.checkNotNull(userId);
        this.count = followerCount;
        this.style = Preconditions.checkNotNull(style);
        // Builds the labels at once, so the counter is filled before it is attached.
        refresh();
    }

    @Override
    public void refresh() {
        clear();

        switch (style) {
            case INLINE:
                add(new Label(DisplayFormatter.formatNumber(count), Style.TITLE_28)).padRight(8f);
                // Only a count of exactly 1 takes the singular word; 0 takes the plural.
                add(new Label(count == 1 ? Strings.followerSingular : Strings.followerPlural, Style.BODY_28));
                break;
            case MULTILINE:
                // The stacked style shows the number larger, at size 45 in white, with each label
                // on its own row.
                add(new Label(DisplayFormatter.formatNumber(count), Style.createLabelStyle(45, Style.WHITE))).row();
                add(new Label(count == 1 ? Strings.followerSingular : Strings.followerPlural, Style.BODY_28)).row();
                break;
        }
    }

    @Override
    protected void onAdded() {
        super.onAdded();
        // Both handlers ignore events for other users.
        app.getEvents().register(this, FollowingList.FollowEvent.class, a -> onFollowed(a));
        app.getEvents().register(this, FollowingList.UnfollowEvent.class, c -> onUnfollowed(c));
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        app.getEvents().unregister(this);
    }

    private void onFollowed(FollowingList.FollowEvent event) {
        // The match is on the event's userId, so follows of other profiles leave the count
        // unchanged.
        if (event.userId.equals(profileId)) {
            count++;
            refresh();
        }
    }

    private void onUnfollowed(FollowingList.UnfollowEvent event) {
        if (event.userId.equals(profileId)) {
            count--;
            refresh();
        }
    }

    public static enum FollowStyle {
        INLINE, MULTILINE
    }
}
