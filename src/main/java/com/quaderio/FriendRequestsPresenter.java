package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.user.User;

/**
 * Presents the pending friend requests. The array is kept as given, so later changes to it are
 * shown on the next attach.
 */
public class FriendRequestsPresenter extends ControllerBase<FriendRequestsContract> {
    private final Array<User> requests;

    public FriendRequestsPresenter(Array<User> requests) {
        super(App.getInstance());
        this.requests = Preconditions.checkNotNull(requests);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            state.showRequests(requests);
        }
    }
}
