package com.quaderio;

import com.quaderio.user.User;

/**
 * The events by which screens ask for friend actions.
 */
public final class FriendEvents {
    private FriendEvents() {
    }

    /** Asks to send a friend request to the user, or to accept theirs. */
    public static class FriendRequest extends Event {
        public final User user;
        public final boolean accept;

        public FriendRequest(User user, boolean accept) {
            this.user = Preconditions.checkNotNull(user);
            this.accept = accept;
        }
    }
}
