package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.platform.OS;

/**
 * Tracks the app's analytics events. An event is a comma-separated name with key/value pairs;
 * events are sent to the platform's analytics only once the app has created the tracker.
 */
public class Analytics {
    private final App app;

    private Analytics(App app) {
        this.app = app;
    }

    /**
     * Creates the tracker for the app; the app registers it as a manager.
     */
    public static Analytics create(App app) {
        return new Analytics(app);
    }

    /**
     * Tracks an event with its parameters given as key, value, key, value...
     */
    public static void track(String event, String... params) {
        final Analytics analytics = App.getManager(Analytics.class);
        if (analytics != null) {
            analytics.log(event, params);
        }
    }

    private void log(String event, String[] params) {
        final OS os = app.getOsInstance();
        if (os == null || os.getAnalytics() == null) {
            return;
        }
        final ObjectMap<String, String> metadata = new ObjectMap<>();
        for (int i = 0; i + 1 < params.length; i += 2) {
            metadata.put(params[i], params[i + 1]);
        }
        os.getAnalytics().logEvent(event, metadata);
    }
}
