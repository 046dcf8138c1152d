/*
 * Collects analytics events and sends them to the server in batches. track posts an event on the
 * app bus, and handleTrackingEvent filters it by the enabled flag and the level manager. Storage
 * then queues and persists the event, and flush sends a snapshot through the submitter, removing
 * what succeeded. The enabled flag and the level can both be set from an API response's
 * tracking_configuration, and update emits keep_alive events on a timer.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.collections.SynchronizedObjectMap;
import com.quaderio.analytics.TrackingSubmitter;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class TrackingManager implements Updatable, Disposable {
    private final Preferences preferences;
    private final App game;
    private final TrackingStorage storage;
    private final TrackingSubmitter submitter;
    private final TrackingLevelManager levelManager;
    private final Log log = new Log(getClass(), true, true, true);
    private static final float KEEPALIVE_TIME = 300f;
    private volatile boolean paused;
    private volatile boolean enabled;
    private boolean submitting, verboseLogging = false;
    private float keepAliveTimer = KEEPALIVE_TIME;
    public static TrackingManager create(App app) {
        // Storage work runs on one minimum-priority daemon thread, so pending writes do not keep
        // the JVM from exiting.
        ThreadFactory factory = runnable -> {
            Thread t = new Thread(runnable);
            t.setPriority(Thread.MIN_PRIORITY);
            t.setName("TrackingManager");
            t.setDaemon(true);
            return t;
        };
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, factory);
        Prefs.PrefsNamespace ns = new Prefs.PrefsNamespace("tracking");
        BundleManager bundle = new BundleManager(ns, new NamedStorage(ns.name, new ObjectSerializer()));
        TrackingStorage storage = new TrackingStorage(executor, bundle);
        TrackingSubmitter submitter = new TrackingSubmitter(app, App.getApiClient());
        TrackingLevelManager levelManager = new TrackingLevelManager(app);
        return new TrackingManager(app, storage, submitter, levelManager);
    }

    /**
     * Equality and hash use only eventKey and timestamp. Two events with the same key in the same
     * millisecond therefore count as one, storage keeps the first, and metadata plays no part.
     */
    public static class TrackingEvent extends Event {
        public final String eventKey;
        public final ObjectMap<String, String> metadata = new SynchronizedObjectMap<>();
        public final long timestamp;
        private TrackingEvent(String eventKey, long timestamp) {
            this.eventKey = Preconditions.checkNotNull(eventKey);
            this.timestamp = timestamp;
        }
        public TrackingEvent(String eventKey, long timestamp, ObjectMap<String, String> metadata) {
            this(eventKey, timestamp);
            this.metadata.a(metadata);
        }
        /**
         * Metadata comes as alternating key and value arguments: ("screen", "home") gives one
         * pair, and a pair with a null key is skipped. An odd count such as ("screen") throws
         * IllegalArgumentException.
         */
        public TrackingEvent(String eventKey, long timestamp, String... metadata) {
            this(eventKey, timestamp);
            int length = metadata.length;
            if (length % 2 != 0) {
                throw new IllegalArgumentException("Requires an even number of metadata arguments");
            }
            for (int i = 0; i < length; i += 2) {
                String key = metadata[i];
                if (key != null) {
                    this.metadata.a(key, metadata[i + 1]);
                }
            }
        }
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TrackingEvent) {
                TrackingEvent other = (TrackingEvent) obj;
                if (!eventKey.equals(other.eventKey)) {
                    return false;
                }
                if (timestamp != other.timestamp) {
                    return false;
                }
                return true;
            }
            return false;
        }
        @Override
        public int hashCode() {
            return eventKey.hashCode() + (int) (timestamp ^ timestamp >>> 32);
        }
    }
    /**
     * Stamps the current wall-clock millis; handleTrackingEvent is the method here annotated to
     * receive the posted event.
     */
    public static void track(String name, String... metadata) {
        App.getEventBus().post(buildEvent(name, metadata));
    }
    private static TrackingEvent buildEvent(String name, String... metadata) {
        return new TrackingEvent(name, System.currentTimeMillis(), metadata);
    }
    public TrackingManager(App game, TrackingStorage storage, TrackingSubmitter submitter, TrackingLevelManager levelManager) {
        this.game = Preconditions.checkNotNull(game);
        this.storage = Preconditions.checkNotNull(storage);
        this.submitter = Preconditions.checkNotNull(submitter);
        this.levelManager = Preconditions.checkNotNull(levelManager);
        game.registerObject(this);
        preferences = Gdx.app.getPreferences("TrackingManager");
        // Read back from the same preferences and key that setEnabled writes, so a switch persists
        // across sessions.
        enabled = preferences.a("enabled", true);
        log.verboseFormat("TrackingManager has initialized with enabled=%b", enabled);
    }
    @Override
    public void dispose() {
        game.putObject(this);
    }
    /**
     * Sends at most one batch at a time. Calls made while disabled, paused or mid-submission
     * return at once, and the submit callback chains the next flush.
     */
    public void flush() {
        if (!enabled || paused) {
            return;
        }
        if (!submitting) {
            // Only this snapshot is removed on success, so events added while the request is in
            // flight wait for the follow-up flush.
            final List<TrackingEvent> events = new ArrayList<>(storage.getEvents());
            log.verboseFormat("Flushing tracking events, events.size=%d", events.size());
            if (events.size() > 0) {
                submitting = true;
                submitter.submit(events, success -> {
                    log.verboseFormat("Submission complete, success=%b", success);
                    submitting = false;
                    if (success) {
                        storage.removeEvents(events);
                        // Drain loop: 3 events are sent and 2 arrive meanwhile, whose flush calls
                        // return early. On success the 3 are removed and this call sends the 2.
                        flush();
                    } else if (storage.getEvents().size() != events.size()) {
                        log.verboseFormat("Failed, but event count is different, before=%d after=%d", events.size(), storage.getEvents().size());
                        flush();
                    }
                });
            } else {
                log.verbose("There are no events left to flush");
            }
        } else {
            log.verbose("Attempted to flush, already submitting");
        }
    }
    /**
     * Persists only real changes; while disabled, flush, submitConfig and handleTrackingEvent all
     * return early.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            log.verboseFormat("setEnabled(%b)", enabled);
            this.enabled = enabled;
            preferences.b("enabled", enabled);
            preferences.b();
        }
    }
    /**
     * Resuming does not flush by itself; queued events go out on the next flush call.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    public void submitConfig(ObjectMap<String, String> overrides) {
        if (!enabled)
            return;
        log.verboseFormat("submitConfig -> %s", overrides);
        // Config updates go straight to storage and skip the level check in handleTrackingEvent,
        // so they are queued at any level.
        storage.addEvent(new TrackingEvent("ab,config,update", System.currentTimeMillis(), overrides.f()));
        flush();
    }
    @Override
    public void update(float dt) {
        keepAliveTimer -= dt;
        // The timer resets to the full period and drops any overshoot. keep_alive goes through
        // track, so it faces the same enabled and level checks.
        if (keepAliveTimer < 0f) {
            log.verbose("Hit keepalive time");
            track("keep_alive");
            keepAliveTimer = KEEPALIVE_TIME;
        }
    }
    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void handleTrackingConfig(ApiClient.ApiReceivedEvent event) {
        if (event.responseMap.a("tracking_configuration")) {
            ObjectMap<String, Object> config = event.responseMap.g("tracking_configuration");
            setEnabled(config.c("enabled"));
            levelManager.setLevel(config.e("level"));
        }
    }
    @ScreenAnnotations.ThreadedCall(listener = TrackingEvent.class)
    private void handleTrackingEvent(TrackingEvent event) {
        if (!enabled)
            return;
        if (!levelManager.isAllowed(event.eventKey)) {
            return;
        }
        log.verboseFormat("Tracking event received, key=%s metadata=%s", event.eventKey, event.metadata);
        // The else pairs with the inner metadata check. With verboseLogging set, the debug line
        // shows the key, plus the metadata on a second line when there is any.
        if (verboseLogging)
            if (event.metadata.size > 0) {
                App.getEventBus().post(new DebugRenderer.DebugLogEvent(event.eventKey + "\n" + event.metadata));
            } else {
                App.getEventBus().post(new DebugRenderer.DebugLogEvent(event.eventKey));
            }
        storage.addEvent(event);
        flush();
    }
}
