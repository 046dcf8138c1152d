package com.quaderio.friends;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.EventBus;
import com.quaderio.FollowService;
import com.quaderio.Preferences;
import com.quaderio.personallog.PersonalLogAPI;
import com.quaderio.user.User;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The player's friends and the friend requests sent and received; every change posts a
 * {@link FriendsChangedEvent}. On the server a friend request is a follow, and a friend is followed
 * both ways: sending or accepting a request follows the user, and removing a friend unfollows.
 */
public class Friends {
    public enum FriendState {
        FRIEND, REQUEST_SENT, REQUEST_RECEIVED
    }

    public static class FriendsChangedEvent extends Event {
    }

    public static class FriendAcceptedEvent extends Event {
        public final User user;

        public FriendAcceptedEvent(User user) {
            this.user = user;
        }
    }

    /** Users waiting on one side of a friend request, in the order they came. */
    public static class Requests {
        private final Map<String, User> users = new LinkedHashMap<String, User>();

        public int getCount() {
            return users.size();
        }

        public boolean b(User user) {
            return user != null && users.containsKey(user.userId);
        }

        public Array<User> toList() {
            final Array<User> list = new Array<User>();
            for (User user : users.values()) {
                list.a(user);
            }
            return list;
        }
    }

    private final Set<String> friends = new LinkedHashSet<String>();
    private final Requests incoming = new Requests();
    private final Requests outgoing = new Requests();
    private String inviteMessage;

    /**
     * The users whose requests the player declined, kept on the device: the server is told nothing, so the game keeps
     * them out of the log.
     */
    private static Preferences declined() {
        return Gdx.b.getPreferences("declined_friend_requests");
    }

    public Requests getIncomingRequests() {
        return incoming;
    }

    public Requests getOutgoingRequests() {
        return outgoing;
    }

    /** The text shared when inviting people to the game; null when there is none. */
    public String getInviteMessage() {
        return inviteMessage;
    }

    public synchronized boolean isFriend(String userId) {
        return friends.contains(userId);
    }

    /** Null while there is no friendship and no request either way. */
    public synchronized FriendState getFriendState(String userId) {
        if (friends.contains(userId)) {
            return FriendState.FRIEND;
        }
        if (incoming.users.containsKey(userId)) {
            return FriendState.REQUEST_RECEIVED;
        }
        if (outgoing.users.containsKey(userId)) {
            return FriendState.REQUEST_SENT;
        }
        return null;
    }

    /**
     * Takes the requests received from the personal log's {@code friend_requests}, which the requests
     * declined leave (the log still lists them); posts a change only when they differ.
     */
    public void setIncomingRequests(Array<PersonalLogAPI.FriendRequest> requests) {
        final Map<String, User> users = new LinkedHashMap<String, User>();
        final Preferences declined = declined();
        synchronized (this) {
            for (Iterator<PersonalLogAPI.FriendRequest> i = requests.iterator(); i.hasNext(); ) {
                final PersonalLogAPI.FriendRequest request = i.next();
                if (declined.contains(request.user_id)) {
                    i.remove();
                } else {
                    users.put(request.user_id, request.toUser());
                }
            }
            if (users.keySet().equals(incoming.users.keySet())) {
                return;
            }
            incoming.users.clear();
            incoming.users.putAll(users);
        }
        post(new FriendsChangedEvent());
    }

    public void sendFriendRequest(User user) {
        synchronized (this) {
            if (friends.contains(user.userId) || outgoing.users.containsKey(user.userId)) {
                return;
            }
            outgoing.users.put(user.userId, user);
        }
        follow(user.userId, true);
        post(new FriendsChangedEvent());
    }

    /** Accepts the user's request when there is one, else sends one. */
    public void sendOrAcceptFriendRequest(User user) {
        final boolean accepted;
        synchronized (this) {
            accepted = incoming.users.remove(user.userId) != null;
            if (accepted) {
                outgoing.users.remove(user.userId);
                friends.add(user.userId);
            }
        }
        if (accepted) {
            follow(user.userId, true);
            post(new FriendAcceptedEvent(user));
            post(new FriendsChangedEvent());
        } else {
            sendFriendRequest(user);
        }
    }

    public void declineFriendRequest(User user) {
        final boolean removed;
        synchronized (this) {
            final Preferences declined = declined();
            declined.putBoolean(user.userId, true);
            declined.flush();
            removed = incoming.users.remove(user.userId) != null;
        }
        if (removed) {
            post(new FriendsChangedEvent());
        }
    }

    public void removeFriend(String userId) {
        final boolean removed;
        synchronized (this) {
            removed = friends.remove(userId) | outgoing.users.remove(userId) != null;
        }
        if (removed) {
            follow(userId, false);
            post(new FriendsChangedEvent());
        }
    }

    private static void follow(String userId, boolean follow) {
        if (App.getInstance() != null) {
            if (follow) {
                FollowService.followUser(App.getInstance(), userId);
            } else {
                FollowService.unfollowUser(App.getInstance(), userId);
            }
        }
    }

    private static void post(Event event) {
        final EventBus bus = App.getEventBus();
        if (bus != null) {
            bus.post(event);
        }
    }
}
