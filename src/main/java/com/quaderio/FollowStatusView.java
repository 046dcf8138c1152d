package com.quaderio;

import com.quaderio.listeningparty.social.profile.FollowCounter;

/**
 * The follow state of a user once a follow has gone through: the {@link FollowCounter} of the
 * user, stacked.
 */
public class FollowStatusView extends FollowCounter {
    public FollowStatusView(ServiceHub context, String userId, int followerCount) {
        super(App.getInstance(), userId, followerCount, FollowStyle.MULTILINE);
    }
}
