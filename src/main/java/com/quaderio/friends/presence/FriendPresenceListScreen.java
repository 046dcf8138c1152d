/*
 * Drives the friend presence list screen. The constructor builds a FriendsScreenPresenter from the
 * passed data and base screen, pairs it with a FriendsView, and hands both to ControllerScreen.
 * Key-bound handlers then react to the close, invite and friend-request buttons. The
 * friend-request handler pushes a FriendRequestListScreen built from the friendRequests held in
 * that same data object, sliding in from the left.
 */
package com.quaderio.friends.presence;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.FriendsScreenPresenter;
import com.quaderio.FriendsView;
import com.quaderio.FriendsViewContract;
import com.quaderio.Preconditions;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.friends.Friends;
import com.quaderio.friends.presence.requests.FriendRequestListScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.share.ViralShare;
import com.quaderio.util.Direction;

/**
 * Screen for controlling friend presence list
 */
@ScreenAnnotations.Reusable
@ScreenAnnotations.Pinned
public class FriendPresenceListScreen extends ControllerScreen<FriendsScreenPresenter, FriendsViewContract, FriendsView> {
    private final App services;
    /**
     * Kept so that onFriendRequestButton can pass its friendRequests list on to the request screen
     * it opens.
     */
    private FriendsScreenPresenter.FriendsScreenData config;

    public FriendPresenceListScreen(App services, FriendsScreenPresenter.FriendsScreenData friendRequests, BaseScreen baseScreen) {
        super(new FriendsScreenPresenter(friendRequests, baseScreen), new FriendsView(Preconditions.checkNotNull(services)));
        this.services = services;
        this.config = friendRequests;
    }

    @ScreenAnnotations.RequiredKeys(keys = "closeButton")
    private void onDone() {
        controller.refreshScreen();
    }

    @ScreenAnnotations.RequiredKeys(keys = "inviteButton")
    private void onInviteButton() {
        // The invite message is read once for the check and again for the share, and nothing is
        // shared when it is null.
        Friends friends = App.getManager(Friends.class);
        if (friends.getInviteMessage() != null) {
            ViralShare.shareMessage(friends.getInviteMessage());
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = "friendRequestButton")
    private void onFriendRequestButton() {
        services.getStages().push(this, new FriendRequestListScreen(services, config.friendRequests), new SlideInFromScreenTransition(this, Direction.LEFT)).start();
    }
}
