package com.quaderio;

/**
 * What {@link FriendsScreenPresenter} shows on the friends screen.
 */
public interface FriendsViewContract extends ControllerBase.ControllerState {
    /** Shows how many friend requests wait for an answer */
    void setRequestCount(int count);
}
