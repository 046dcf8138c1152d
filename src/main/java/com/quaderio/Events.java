/*
 * Tracks which feature keys are locked, each with a message, and posts FeatureLockedEvent when a
 * key first becomes locked and FeatureUnlockedEvent when it is removed. Locks come from the "lock"
 * map in API responses and screen data, which replaces the whole set, and from the debug console's
 * lock and unlock commands. showLockPopup reads this state through the App manager instance and
 * shows FeatureLockPopup for a locked key. Progress, Success and Failure are plain named event
 * types declared alongside.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.DebugConsoleScreen;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.featurelock.popup.FeatureLockPopup;

public class Events extends ManagedListener {
    /** Shows the lock popup if the given feature is locked; returns whether it was shown. */
    public static boolean showLockPopup(String featureKey) {
        return showLockPopup(featureKey, (Task) null);
    }

    /** Shows the lock popup, with the given callback, if the given feature is locked; returns whether it was shown. */
    public static boolean showLockPopup(String featureKey, Task whenUnlocked) {
        // The lock state lives in the Events instance returned by App.getManager, not in static
        // fields.
        Events events = App.getManager(Events.class);
        if (events.isLocked(featureKey)) {
            FeatureLockPopup.showFeatureLock(events.getLockMessage(featureKey), whenUnlocked);
            return true;
        }
        return false;
    }

    public static class FeatureUnlockedEvent extends Event {
        public final String featureKey;

        /**
         * The constructors are private, so only this class can create these events.
         */
        private FeatureUnlockedEvent(String featureKey) {
            assert featureKey != null;
            this.featureKey = featureKey;
        }
    }

    public static class FeatureLockedEvent extends Event {
        public final String featureKey;
        public final String message;

        private FeatureLockedEvent(String featureKey, String message) {
            assert featureKey != null;
            this.featureKey = featureKey;
            this.message = message;
        }
    }

    /** Progress of a named task, 0 to 1, of total parts; the debug overlay shows it until its Success or Failure. */
    public static class Progress extends Event {
        public final String name;
        public final float progress;
        public final int total;

        public Progress(String name, float progress, int total) {
            this.name = name;
            this.progress = progress;
            this.total = total;
        }
    }

    public static class Success extends Event {
        public final String name;

        public Success(String name) {
            this.name = name;
        }
    }

    public static class Failure extends Event {
        public final String name;

        public Failure(String name) {
            this.name = name;
        }
    }

    /**
     * Only the debug lock command with no arguments uses this list, locking every key in it.
     */
    private static final String[] FEATURE_KEYS = {"arena", "beat_tv", "management", "energy_gift", "troop", "map", "mosaic", "boosters", "troop_raids", "avatar_shop", "common_gacha", "event_gacha", "rare_gacha", "events", "general_quest", "closet"};
    private static final Log LOG = new Log("FeatureLocks", false, true, true);
    /**
     * A key's presence marks it locked. Every change goes through putLock or unlockFeature, so the
     * posted events stay in step with the map.
     */
    private final ObjectMap<String, String> lockMessages = new ObjectMap<>();

    public Events(App app) {
        super(app);
    }

    public String getLockMessage(String featureKey) {
        // Callers must check isLocked first. The assert only runs when assertions are enabled;
        // without them the lookup runs for any key.
        assert isLocked(featureKey);
        return lockMessages.b(featureKey);
    }

    /** Returns true if the given feature is locked. */
    public boolean isLocked(String featureKey) {
        // While ScreenSizes.enabled is true, every feature reads as unlocked, even though
        // lockMessages keeps its entries.
        return lockMessages.a(featureKey) && !ScreenSizes.enabled;
    }

    private void lockFeature(String featureKey) {
        assert featureKey != null;
        // Debug locks get a generated message: the key map gives "map" is locked.
        putLock(featureKey, '"' + featureKey + "\" is locked");
    }

    private void putLock(String featureKey, String message) {
        assert featureKey != null;
        // The event is posted only when the key was absent before the put. Locking a key that is
        // already locked just replaces its message without an event.
        boolean published = !lockMessages.a(featureKey);
        lockMessages.a(featureKey, message);
        if (published) {
            LOG.verbose("Publishing FeatureLocked key=" + featureKey + " message=" + message);
            app.getEvents().post(new FeatureLockedEvent(featureKey, message));
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onLockRequest(ApiClient.ApiReceivedEvent event) {
        // Every API response is passed in; applyLockConfig ignores those without a "lock" entry.
        applyLockConfig(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = DebugConsoleScreen.RunCommand.class)
    private void onDebugCommand(DebugConsoleScreen.RunCommand command) {
        if (command.args == null || command.args.length == 0) {
            return;
        }

        String action = command.args[0];
        if (!(action.equals("lock") || action.equals("unlock"))) {
            return;
        }

        // Arguments after the action are feature keys, so "lock map troop" locks two features,
        // while a bare "unlock" removes every current lock.
        Array<String> features = new Array<>();
        for (int i = 1; i < command.args.length; i++) {
            features.a(command.args[i]);
        }

        if (features.size == 0) {
            if (action.equals("lock")) {
                LOG.warning("Locking all features");
                for (String feature : FEATURE_KEYS) {
                    lockFeature(feature);
                }
            } else {
                LOG.warning("Unlocking all features");
                // unlockFeature removes entries from lockMessages during this loop, which walks
                // the CollectionUtils.toArray result rather than the map itself.
                for (String lockedFeature : CollectionUtils.toArray(lockMessages.g())) {
                    unlockFeature(lockedFeature);
                }
            }
        } else {
            if (action.equals("lock")) {
                LOG.warning("Locking " + features);
                for (String feature : features) {
                    lockFeature(feature);
                }
            } else {
                LOG.warning("Unlocking " + features);
                for (String lockedFeature : features) {
                    unlockFeature(lockedFeature);
                }
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onLocksChanged(TypedScreenData event) {
        applyLockConfig(event.values);
    }

    private void applyLockConfig(ObjectMap objects) {
        // Without a "lock" entry nothing changes and existing locks stay. With one, that config is
        // treated as the complete set of locks.
        if (!objects.a("lock")) {
            return;
        }

        try {
            // Entries must map feature keys to map values. A value of the wrong type throws inside
            // the try, and any removals or puts done before that point are kept.
            final ObjectMap lockConfig = objects.g("lock");

            // Remove locks that are no longer present in the updated config
            for (String oldLock : CollectionUtils.toArray(lockMessages.g())) {
                if (!lockConfig.a(oldLock)) {
                    unlockFeature(oldLock);
                }
            }

            // Add or update the locks in the updated config
            for (ObjectMap.b entry : (Iterable<ObjectMap.b>) lockConfig.d()) {
                String featureKey = (String) entry.a;
                ObjectMap lockData = (ObjectMap) entry.b;

                String message = (String) lockData.b("text");
                if (message == null) {
                    // A lock without "text" uses Strings.bta as its message.
                    message = Strings.bta;
                }

                // Given locks map and arena and a config holding only arena, map is unlocked with
                // an event, and arena's message is replaced without one.
                putLock(featureKey, message);
            }

            LOG.verbose("Updated locks=" + lockMessages);
        } catch (Exception e) {
            // Parse failures are logged and passed to Throwables.report instead of being thrown to
            // the caller.
            LOG.error("Exception parsing locks, " + e.getMessage());
            Throwables.report(e);
        }
    }

    private void unlockFeature(String featureKey) {
        assert featureKey != null;
        // Only a key that was present posts FeatureUnlockedEvent; for an unknown key the removal
        // call has nothing to remove.
        boolean published = lockMessages.a(featureKey);
        lockMessages.j(featureKey);
        if (published) {
            LOG.verbose("Publishing FeatureUnlocked key=" + featureKey);
            app.getEvents().post(new FeatureUnlockedEvent(featureKey));
        }
    }
}
