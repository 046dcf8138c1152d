/*
 * Caches User objects by id in memory, and persists only the current user and its id through a
 * BundleManager under the mir_user namespace, restoring both in the constructor. save is
 * debounced: it marks the session dirty and posts a runnable, and the first runnable to run while
 * dirty does the write through App.getOverlayCache().execute with key "data" under the instance
 * lock. After writing, it refreshes the analytics and Firebase user properties. setCurrentUser
 * switches the local id and posts PlayerUpdateEvent, while two annotated handlers fetch or receive
 * the user's type and apply it on the main thread.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.platform.OS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.user.User;
import okhttp3.Request;

/**
 * Stores persistent data about users. User data is queried via this object which will decide whether to store it persistently or just in
 * memory.
 */
public class PlayerSession implements Disposable {
    private static final Prefs.PrefsNamespace NAMESPACE = new Prefs.PrefsNamespace("mir_user");
    private final BundleManager bundles;
    private final App app;
    private final Log log = new Log(getClass(), true, true, true);
    private String localId;
    private final ObjectMap<String, User> users = new ObjectMap<>();
    private boolean dirty;

    /**
     * Checks against the user held by App.getModules(), not against this instance's localId.
     */
    public static boolean isCurrentUser(String userId) {
        if (userId == null)
            return false;

        User user = App.getModules().getCurrentUser();
        return user != null && userId.equals(user.userId);
    }

    /**
     * Signal indicating that the current user has changed.
     */
    public static class PlayerUpdateEvent extends Event {
        public final User user;

        public PlayerUpdateEvent(User user) {
            this.user = user;
        }
    }

    public PlayerSession(App app) {
        this.app = Preconditions.checkNotNull(app);
        bundles = new BundleManager(NAMESPACE, new NamedStorage(NAMESPACE.name, new ObjectSerializer(JsonWriter.OutputType.json)));
        // localId may be restored without a localUser; getCurrentUser then creates an empty User
        // for it.
        localId = bundles.get("localId");
        Log.logVerboseFormat("localId %s", localId);

        User localUser = bundles.get("localUser");
        if (localUser != null) {
            users.put(localId, localUser);
        }

        updateAnalytics();
    }

    public void reset() {
        // Clears cached users but keeps localId, so the next save writes only the id and the next
        // getCurrentUser makes a fresh User.
        users.clear();
        save();
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    /** Save any data to persistent storage */
    public void save() {
        // Debounce multiple calls without needing to save on a timer.
        dirty = true;
        // For example, three save calls before any posted runnable runs produce three runnables,
        // but only the first finds dirty true and writes; the other two see false and skip.
        Gdx.app.postRunnable(() -> {
            if (dirty) {
                dirty = false;
                App.getOverlayCache().execute("data", () -> {
                    synchronized (PlayerSession.this) {
                        // The bundle is cleared and rewritten each time, so only localId and that
                        // user's object are stored; other cached users live only in memory.
                        bundles.clear();
                        if (localId != null) {
                            bundles.put("localId", (Object) localId);
                            if (users.containsKey(localId)) {
                                bundles.put("localUser", users.get(localId));
                            }
                        }
                        bundles.commit();

                        updateAnalytics();
                    }
                });
            }
        });
    }

    /** Returns a user stored in cache, or null if not cached */
    public User getUser(String userId) {
        if (userId == null)
            return null;

        return users.get(userId);
    }

    /** Returns the cached user with the given login, or null if none is cached */
    public User findByLogin(String login) {
        if (login == null)
            return null;

        // Linear scan; if several cached users share a login, the first one met in the map's
        // iteration order is returned.
        for (User user : users.values()) {
            if (login.equals(user.getLogin()))
                return user;
        }
        return null;
    }

    /** Returns the user currently playing or null if no user is present */
    public User getCurrentUser() {
        if (localId != null) {
            User user = users.get(localId);
            // A missing entry for a known id is filled with a new User and saved, so this getter
            // can trigger a write.
            if (user == null) {
                user = new User(localId);
                users.put(localId, user);
                save();
            }

            return user;
        } else {
            return null;
        }
    }

    /** Returns the user currently playing or null if no user is present */
    public User getUser() {
        return getCurrentUser();
    }

    public void setCurrentUser(User user) {
        if (user == null) {
            // Clearing posts PlayerUpdateEvent with a null user only when there was a current id.
            if (localId != null) {
                users.remove(localId);
                app.getEvents().post(new PlayerUpdateEvent(user));
            }
            localId = null;
        } else {
            localId = user.userId;
            users.put(localId, user);
            app.getEvents().post(new PlayerUpdateEvent(user));
        }

        save();
    }

    /** Updates the user with the given login and inventory */
    public void updateUser(String userId, String login, Inventory inventory) {
        // An existing cached user is changed in place here, and then putUser replaces the entry
        // with a copy of it.
        User user = getUser(userId);
        if (user == null) {
            user = new User(userId);
        }

        user.setLogin(login);
        user.setInventory(inventory);
        putUser(user);
    }

    public void putUser(User user) {
        if (user == null)
            throw new NullPointerException("User must not be null");
        // Stores what user.copy() returns rather than the argument, and does not call save, so
        // this change is not persisted by itself.
        users.put(user.userId, user.copy());
    }

    /** Download some basic data */
    @ScreenAnnotations.ThreadedCall(listener = UserDataChangedEvent.class)
    private void onInitComplete() {
        log.verbose("onInitComplete");
        Request r = new RequestBuilder(app).path("api/users/user/me?q=type").withAuth().build();
        app.findManager(CachingApiClient.class).send(r, result -> {
            if (result.isSuccessful()) {
                log.verbose("Response successful");
                UserObject object = JsonCodecs.<UserObject>checkSerializable(UserObject.class, result.body().string());
                ThreadUtils.runOnMainThread(() -> {
                    User user = getCurrentUser();
                    if (user != null) {
                        user.setType(object.type);
                    }
                });
                return true;
            } else {
                log.verbose("Response failed");
                return false;
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(thread = ThreadUtils.ThreadPreference.ANY, listener = TypedScreenData.class)
    private void onTypeUpdated(TypedScreenData data) {
        // Only screen data named userTypeUpdated is handled; the new type is read from its values
        // under the key type.
        if (ObjectUtils.equal(data.className, "userTypeUpdated")) {
            ThreadUtils.runOnMainThread(() -> {
                User user = getCurrentUser();
                if (user != null) {
                    user.setType(data.values.getString("type"));
                }
            });
        }
    }

    private void updateAnalytics() {
        OS os = app.getOsInstance();
        if (os == null) {
            return;
        }

        // Resolves to localId only when a User is cached for it; otherwise both values are null.
        String userId = localId == null ? null : users.get(localId) != null ? users.get(localId).userId : null;
        String login = localId == null || users.get(localId) == null ? null : users.get(localId).getLogin();

        CrashReportSink analytics = os.getAnalytics();
        // Analytics receives the text "null" for missing values, while the Firebase store gets the
        // actual null.
        analytics.setProperty("user.id", userId == null ? "null" : userId);
        analytics.setProperty("user.login", login == null ? "null" : login);
        app.getOsInstance().getFirebase().getStore().setProperty("user.id", userId);
        app.getOsInstance().getFirebase().getStore().setProperty("login", login);
    }
}
