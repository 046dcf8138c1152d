package com.quaderio;

import com.quaderio.inventory.Inventory;
import com.quaderio.user.User;

/** The app's {@link PlayerSession}, with the names that the app's screens and managers call. */
public class UserStore extends PlayerSession {
    public UserStore(App app) {
        super(app);
    }

    public static boolean isCurrent(String userId) {
        return isCurrentUser(userId);
    }

    public User getCurrent() {
        return getCurrentUser();
    }

    public User getPlayer() {
        return getCurrentUser();
    }

    public User getProfile() {
        return getCurrentUser();
    }

    public User getPlayerState() {
        return getCurrentUser();
    }

    public User getInventoryModule() {
        return getCurrentUser();
    }

    public User findUser(String userId) {
        return getUser(userId);
    }

    public void setUser(User user) {
        setCurrentUser(user);
    }

    public void addPlayer(String userId, String login, Inventory inventory) {
        updateUser(userId, login, inventory);
    }

    /** Tells the listeners of the current user again, and saves it. */
    public void refresh() {
        User user = getCurrentUser();
        if (user != null) {
            setCurrentUser(user);
        }
    }
}
