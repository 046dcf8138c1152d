// Stands in for Firebase on Android (push token, topics, analytics, remote config): no token is ever issued, events go nowhere and every setting keeps its default.
package com.quaderio;

import android.app.Activity;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.analytics.firebase.FirebaseOS;

public class AndroidFirebase extends FirebaseOS {
    private final Activity activity;

    public AndroidFirebase(App app, Activity activity) {
        super(app);
        this.activity = activity;
    }

    /** No push token is available, so the callback is never run. */
    @Override
    public void fetchToken(Task.FailureCallback<String> callback) {
    }

    /**
     * Topics are neither kept nor sent, unlike Firebase Cloud Messaging, whose topic subscription
     * registers the device to receive messages sent to that topic; unsubscribing likewise does
     * nothing here.
     */
    @Override
    public void subscribeTopic(String topic) {
    }

    @Override
    public void unsubscribeTopic(String topic) {
    }

    @Override
    public AnalyticsSink createStore() {
        return new AnalyticsSink() {
            @Override
            public void logEvent(String event) {
            }

            @Override
            public void logEventWithMetadata(String event, GdxMap<String, String> extras) {
            }

            @Override
            public void setProperty(String key, String value) {
            }

            @Override
            public void removeProperty(String key) {
            }

            @Override
            public void setCurrentScreen(String screenName) {
            }

            @Override
            public void logMap(ObjectMap<String, Object> map) {
            }
        };
    }

    @Override
    public SettingsStore createConfig() {
        return new SettingsStore() {
            @Override
            public boolean getBoolean(String key, boolean defaultValue) {
                return defaultValue;
            }

            @Override
            public double getDouble(String key, double defaultValue) {
                return defaultValue;
            }

            @Override
            public void addListener(Task listener) {
            }

            @Override
            public String getString(String key, String defVal) {
                return defVal;
            }

            @Override
            public ObjectMap<String, String> getAll() {
                return new ObjectMap<>();
            }
        };
    }
}
