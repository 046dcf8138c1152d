package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.user.User;

/**
 * Presenter of the friends screen: shows how many friend requests the player has.
 */
public class FriendsScreenPresenter extends ControllerBase<FriendsViewContract> {
    /** What the friends screen opens with */
    public static class FriendsScreenData {
        public static final FriendsScreenData DEFAULT = new FriendsScreenData(new Array<>());

        /** The friend requests that wait for an answer */
        public final Array<User> friendRequests;

        public FriendsScreenData(Array<User> friendRequests) {
            this.friendRequests = Preconditions.checkNotNull(friendRequests);
        }
    }

    /** The data the friends screen opens with by default */
    public static final FriendsScreenData data = FriendsScreenData.DEFAULT;

    private final FriendsScreenData screenData;

    /** The parent is the screen the friends screen opens from */
    public FriendsScreenPresenter(FriendsScreenData screenData, BaseScreen parent) {
        super(App.getInstance());
        this.screenData = Preconditions.checkNotNull(screenData);
    }

    @Override
    public void onAttach() {
        if (state != null) {
            state.setRequestCount(screenData.friendRequests.size);
        }
    }
}
