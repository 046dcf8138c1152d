/*
 * Keeps users in an ObjectMap keyed by userId and tells the observers held by ObserverList about
 * changes. register separates new ids from replaced ones, removeUser notifies only when an entry
 * was found, and setUsers rebuilds the whole map and then sends a single onCleared. clear empties
 * the map without telling anyone. Lookups, membership checks and removals throw
 * NullPointerException on a null id or user.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.app.AppUtils;
import com.quaderio.user.User;

/**
 * A collection of users keyed by id that notifies its listeners of changes.
 *
 */
public class UserRegistry<T extends User> extends ObserverList<UserRegistry.UserListener<T>> {
    private final ObjectMap<String, T> users = new ObjectMap<>();

    public void register(T newUser) {
        if (newUser == null) {
            throw new NullPointerException("User must not be null");
        }
        // previous is read before the write. A null result sends onUserAdded to each observer;
        // anything else sends onUserUpdated. Both receive the new user.
        User previous = users.b(newUser.userId);
        users.a(newUser.userId, newUser);
        if (previous == null) {
            for (UserListener<T> l : getObservers()) {
                l.onUserAdded(this, newUser);
            }
        } else {
            for (UserListener<T> l : getObservers()) {
                l.onUserUpdated(this, newUser);
            }
        }
    }

    public void addListener(UserListener<T> listener) {
        // This resolves to an inherited register overload, because a UserListener is not a T and
        // cannot reach register(T).
        register(listener);
    }

    public void removeListener(UserListener<T> listener) {
        removeObserver(listener);
    }

    public void clear() {
        // Observers are not notified here, unlike in setUsers.
        users.a();
    }

    public boolean containsId(String userId) {
        if (userId == null) {
            throw new NullPointerException("UserId must not be null");
        }
        return users.a(userId);
    }

    public boolean containsUser(T user) {
        if (user == null) {
            throw new NullPointerException("User must not be null");
        }
        return containsId(user.userId);
    }

    public Array<T> getAll() {
        return MapUtils.values(users);
    }

    public T get(String userId) {
        return getUser(userId);
    }

    public T getUser(String userId) {
        if (userId == null) {
            throw new NullPointerException("UserId must not be null");
        }
        return users.b(userId);
    }

    public int size() {
        return users.size;
    }

    public boolean removeUser(String userId) {
        if (userId == null) {
            throw new NullPointerException("UserId must not be null");
        }
        // onUserRemoved receives the removed user only when the id had an entry; otherwise false
        // is returned and no event fires.
        User remove = users.j(userId);
        final boolean removed = remove != null;
        if (removed) {
            for (UserListener<T> l : getObservers()) {
                l.onUserRemoved(this, remove);
            }
        }
        return removed;
    }

    public boolean removeUser(T user) {
        if (user == null) {
            throw new NullPointerException("User must not be null");
        }
        return removeUser(user.userId);
    }

    public void setUsers(T[] users) {
        // The map is emptied first, so a null array leaves the registry empty. Null elements are
        // skipped, and only the first one is logged as non-fatal, with the whole array's text.
        this.users.a();
        boolean err = false;
        if (users != null) {
            for (T user : users) {
                if (user != null) {
                    this.users.a(user.userId, user);
                } else if (!err) {
                    final RuntimeException exception = new RuntimeException("users=" + CollectionUtils.arrayToString(users));
                    AppUtils.logNonFatal(exception);
                    err = true;
                }
            }
        }
        // Observers get one onCleared after the rebuild instead of an add event for each user.
        for (UserListener<T> l : getObservers()) {
            l.onCleared(this);
        }
    }

    @SuppressWarnings("unchecked")
    public T[] toArray(T[] type) {
        return MapUtils.values(users, type);
    }

    public interface UserListener<T extends User> {
        void onUserAdded(UserRegistry<T> registry, User newUser);

        void onUserUpdated(UserRegistry<T> registry, User user);

        void onUserRemoved(UserRegistry<T> registry, User user);

        void onCleared(UserRegistry<T> registry);
    }
}
