/*
 * Caches UserObject profiles by id, filled from the "me" user request that asks for profile,
 * followers, avatar and type. onStart queues a loading task that starts loadProfile and gives
 * LoadingQueue a supplier reading an AtomicBoolean, which the response callback sets. A successful
 * response records currentUserId and the object on the main thread, then copies the avatar from
 * the current User. Event handlers keep the cached object in step by editing it in place: they set
 * the login as its name, update the avatar on equip and set the profile image on profile update.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.AvatarObject;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.user.Profile;
import com.quaderio.user.User;

import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.Request;

public class UserProfileCache extends ManagedListener {
    private final ObjectMap<String, UserObject> profiles = new ObjectMap<>();
    /**
     * Null until the first profile loads and again after a null user event; every getter without
     * an id reads through it.
     */
    private String currentUserId;

    public UserProfileCache(App app) {
        super(app);
    }

    public UserObject getUserObject(String userId) {
        return userId != null ? profiles.get(userId) : null;
    }

    public UserObject getUserObject() {
        return currentUserId != null ? profiles.get(currentUserId) : null;
    }

    public boolean isCurrentUser(String userId) {
        return currentUserId != null && currentUserId.equals(userId);
    }

    @Override
    protected void onStart() {
        app.findManager(LoadingQueue.class).add(() -> {
            AtomicBoolean loaded = new AtomicBoolean();
            loadProfile(loaded);
            return loaded::get;
        });
    }

    /**
     * Load the user object if the userId changes
     */
    @ScreenAnnotations.ThreadedCall(listener = PlayerSession.PlayerUpdateEvent.class)
    private void onUserChanged(PlayerSession.PlayerUpdateEvent event) {
        User user = event.user;
        UserObject userObject = getUserObject();
        if (user == null) {
            // The cached profile stays in the map; only the current id is cleared.
            currentUserId = null;
        } else if (!isCurrentUser(user.userId)) {
            // The profile is fetched whenever a different user appears. Later changes for the
            // same id only copy the login into the name.
            loadProfile(null);
        } else if (userObject != null && userObject.id.equals(user.userId)) {
            userObject.name = user.getLogin();
        }
    }

    /**
     * Update the user object's avatar from the current user
     */
    @ScreenAnnotations.ThreadedCall(listener = InventoryRequests.EquipEvent.class)
    private void onEquip(InventoryRequests.EquipEvent event) {
        // The event argument is never read, which lets loadProfile call this with null.
        if (currentUserId != null) {
            User user = app.findManager(PlayerSession.class).getCurrentUser();
            UserObject userObject = getUserObject();
            if (userObject != null && user != null) {
                userObject.avatar = AvatarObject.fromUser(user);
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = StringPairEvent.class)
    private void onProfileUpdated(StringPairEvent event) {
        UserObject userObject = getUserObject();
        // event.first is the user id to match and event.second is the new image.
        if (userObject != null && event.first.equals(userObject.id)) {
            if (userObject.profile == null) {
                userObject.profile = new Profile();
            }
            userObject.profile.setImage(event.second);
        }
    }

    /**
     * Query the server for user objects
     */
    private void loadProfile(AtomicBoolean complete) {
        Request me = new RequestBuilder(app).path("api/users/user/me?q=profile,followers,avatar,type").withAuth().build();
        app.findManager(CachingApiClient.class).send(me, result -> {
            if (result.isSuccessful()) {
                UserObject userObject = JsonCodecs.<UserObject>checkSerializable(UserObject.class, result.body().string());
                ThreadUtils.runOnMainThread(() -> {
                    currentUserId = userObject.id;
                    profiles.put(currentUserId, userObject);
                    // Call equip to update the avatar of the user object
                    onEquip(null);
                });

                // Set right after the main-thread update is scheduled, so the loading task can
                // report done before currentUserId changes.
                if (complete != null) {
                    complete.set(true);
                }
                return true;
            } else {
                // On failure, complete stays false.
                return false;
            }
        });
    }
}
