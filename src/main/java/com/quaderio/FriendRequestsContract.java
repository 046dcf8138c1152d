package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.user.User;

/**
 * The friend request list as its presenter drives it.
 */
public interface FriendRequestsContract extends ControllerBase.ControllerState {
    /** Shows the users whose friend requests wait for an answer. */
    void showRequests(Array<User> requests);
}
