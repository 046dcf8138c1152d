/*
 * Keeps a copy of the remote config key/value map. When a fetch brings different values, it hands
 * them to the TrackingManager and posts an EventData on the main thread. onStart registers the
 * config source with RemoteConfig and then calls refresh to add a fetch listener. Screen changes
 * set the analytics current screen only when the class name differs from the last one. Tracking
 * events are forwarded to analytics with commas and hyphens in the key turned into underscores,
 * except keep_alive.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.analytics.firebase.FirebaseOS;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.connect.facebook.FacebookOS;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Syncs Firebase remote config values with the app and reports screen changes
 * and tracking events to Firebase.
 */
public class RemoteConfigSync extends ManagedListener
{
    private static final Log log = new Log(RemoteConfigSync.class);

    private final FirebaseOS analytics;
    private final FacebookOS facebook;
    private final SettingsStore remoteConfig;
    private ObjectMap<String, String> configValues = new ObjectMap<>();
    private String lastScreenName;

    public RemoteConfigSync(App app)
    {
        super(app);
        analytics = Preconditions.notNull(app.getOsInstance().getFirebase());
        facebook = Preconditions.notNull(app.getOsInstance().getFacebook());
        remoteConfig = Preconditions.notNull(analytics.getConfig());
    }

    /**
     * Registers for the remote config fetch result
     */
    public void refresh()
    {
        log.verbose("refresh");
        remoteConfig.addListener(() -> onFetchComplete());
    }

    @Override
    protected void onStart()
    {
        log.verbose("onInitialize");
        RemoteConfig.setRemoteConfigOS(remoteConfig);
        RemoteConfigSync.this.refresh();
    }

    private boolean isKeepAlive(String key)
    {
        switch (key)
        {
            case "keep_alive":
                return true;
        }
        return false;
    }

    /**
     * synchronized stops two fetch results from interleaving the comparison and replacement of
     * configValues.
     */
    private synchronized void onFetchComplete()
    {
        final ObjectMap<String, String> newValues = remoteConfig.getAll().f();
        log.verboseFormat("onFetchComplete, newValues=%s", newValues);
        // An unchanged fetch reports nothing; since configValues starts empty, the first fetch
        // reports unless it is also empty.
        if (!configValues.equals(newValues))
        {
            log.verbose("Values have changed, reporting");
            newValues.a((k, v) -> log.verboseFormat("\tkey=%s value=%s", k, v));
            configValues = newValues;
            // newValues is captured by the task, so a later fetch that replaces configValues does
            // not change what this task submits.
            ThreadUtils.runOnMainThread(() -> {
                app.findManager(TrackingManager.class).submitConfig(newValues);
                EventBus events = app.getEvents();
                events.post(new EventData());
            });
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private synchronized void onScreenNodesUpdated(ScreenManager.ScreenChangeEvent event)
    {
        String className = event.screen.getClass().getSimpleName();
        // Example: moving between two screens of the same class sets the current screen only once.
        if (!ObjectUtils.equal(lastScreenName, className))
        {
            log.verboseFormat("onScreenNodesUpdated, screenName=%s", className);
            analytics.getStore().setCurrentScreen(className);
            lastScreenName = className;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TrackingManager.TrackingEvent.class)
    private void onTrackingEvent(TrackingManager.TrackingEvent e)
    {
        try
        {
            // Example: "level-up,start" becomes "level_up_start". Sanitizing runs before the
            // keep_alive check, so "keep-alive" is also dropped.
            String eventKey = sanitizeEventName(e.eventKey);
            if (!isKeepAlive(eventKey))
            {
                log.verboseFormat("onTrackingEvent(%s)", eventKey);
                analytics.getStore().logEventWithMetadata(eventKey, e.metadata.f());
            }
        }
        catch (Exception ex)
        {
            // Any failure is recorded as a non-fatal carrying the metadata text, and the exception
            // does not propagate out of the handler.
            log.verbose("onTrackingEvent error %s", ex);
            AppUtils.logNonFatal(new RuntimeException(e.metadata.toString(), ex));
        }
    }

    private String sanitizeEventName(String eventName)
    {
        return eventName.replace(',', '_').replace('-', '_');
    }

    public static class EventData extends Event
    {
    }
}
