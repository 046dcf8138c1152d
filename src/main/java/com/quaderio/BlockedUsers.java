package com.quaderio;

import com.badlogic.gdx.Gdx;

/**
 * Persists blocked user ids as keys in a preferences store and posts events on every change.
 */
public class BlockedUsers extends ManagedListener {
    /** Prefs for blocked users */
    private final Preferences blockedPrefs;

    public BlockedUsers(App app) {
        super(app);
        blockedPrefs = Gdx.b.getPreferences("blocked_users");
    }

    /** @param uid block a user */
    public void blockUser(String uid) {
        if (uid != null) {
            // Preference access is synchronized because flushing runs later on the screens queue.
            synchronized (blockedPrefs) {
                blockedPrefs.putBoolean(uid, true);
            }
            // The flush is deferred and done off the caller. The event is posted right away,
            // before the data is on disk.
            app.getScreens().execute(() -> {
                synchronized (blockedPrefs) {
                    blockedPrefs.flush();
                }
            });
            // Re-blocking an already blocked user still posts a UserBlockedEvent.
            app.getEvents().post(new UserBlockedEvent(uid));
        }
    }

    /** @return true for blocked user, false otherwise */
    public boolean isBlocked(String uid) {
        synchronized (blockedPrefs) {
            return uid != null && blockedPrefs.contains(uid);
        }
    }

    /** Unblock a user */
    public void unblockUser(String uuid) {
        synchronized (blockedPrefs) {
            if (uuid != null) {
                // Unblocking someone who is not blocked is a no-op and posts no event.
                if (blockedPrefs.contains(uuid)) {
                    blockedPrefs.remove(uuid);
                    app.getScreens().execute(() -> {
                        synchronized (blockedPrefs) {
                            blockedPrefs.flush();
                        }
                    });
                    app.getEvents().post(new UserUnblockedEvent(uuid));
                }
            }
        }
    }

    /** Posted when a user is unblocked */
    public static class UserUnblockedEvent extends Event {
        /** The user that was unblocked */
        public String userId;

        UserUnblockedEvent(String id) {
            userId = id;
        }
    }

    /** Posted when a user is blocked */
    public static class UserBlockedEvent extends Event {
        /** The user that was just blocked */
        public String userId;

        UserBlockedEvent(String id) {
            userId = id;
        }
    }
}
