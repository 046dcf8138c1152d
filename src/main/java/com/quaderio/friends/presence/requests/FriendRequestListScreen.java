/*
 * Shows the list of incoming friend requests by wrapping the given users in a
 * FriendRequestsPresenter and pairing it with a FriendRequestsView built from services.
 */
package com.quaderio.friends.presence.requests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.FriendRequestsContract;
import com.quaderio.FriendRequestsPresenter;
import com.quaderio.FriendRequestsView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.user.User;

/**
 * Screen for controlling friend request list
 */
@ScreenAnnotations.Reusable
@ScreenAnnotations.Pinned
public class FriendRequestListScreen extends ControllerScreen<FriendRequestsPresenter, FriendRequestsContract, FriendRequestsView> {
    public FriendRequestListScreen(App services, Array<User> friendRequests) {
        super((new FriendRequestsPresenter(friendRequests)), new FriendRequestsView(services));
    }

    /**
     * Bound to the closeButton key, it does not close the screen itself but asks the controller to
     * refresh, as the presence list screen does.
     */
    @ScreenAnnotations.RequiredKeys(keys = "closeButton")
    private void onDone() {
        controller.refreshScreen();
    }
}
