/*
 * Keeps one process-wide coordinator that holds the Activity, the GamesServiceCallback and the
 * feature set for the Amazon Games client. initialize must run first. The first call creates the
 * instance, and later calls overwrite its three values in place. getInstance throws
 * IllegalAccessError until initialize has run. Listeners added through addListener hear of every
 * Activity later passed to setActivity, including one passed in by a repeated initialize.
 */
package com.quaderio;

import android.app.Activity;
import android.util.Log;

import com.amazon.ags.api.AmazonGamesFeature;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

// Holds the current Activity, callback and features for the Amazon Games client
public final class AgsClientCoordinator {
    private static final String TAG = "GC_" + AgsClientCoordinator.class.getSimpleName();
    /**
     * Written and read only inside the two synchronized static methods; the instance methods below
     * take no lock.
     */
    private static AgsClientCoordinator instance;
    private EnumSet<AmazonGamesFeature> features;
    private Activity activity;
    /**
     * A HashSet, so adding the same listener twice keeps one copy, and the order in which
     * listeners are notified is not fixed.
     */
    private Set<ActivityCallback> listeners;
    private GamesServiceCallback config;

    public static synchronized AgsClientCoordinator initialize(Activity activity_, GamesServiceCallback config_, EnumSet<AmazonGamesFeature> features_) {
        if (instance != null) {
            Log.d(TAG, "AGSClientInstanceCoordinator already initialized.");
            // setActivity runs before the config and features are replaced, so listeners notified
            // there still see the previous config and features.
            instance.setActivity(activity_);
            instance.setConfig(config_);
            instance.setFeatures(features_);
        } else {
            instance = new AgsClientCoordinator(activity_, config_, features_);
        }
        return instance;
    }

    public static synchronized AgsClientCoordinator getInstance() {
        if (instance == null) {
            Log.e(TAG, "AGSClientInstanceCoordinator must be initialized before using");
            throw new IllegalAccessError("AGSClientInstanceCoordinator must be initialized before using");
        }
        return instance;
    }

    private AgsClientCoordinator(Activity activity_, GamesServiceCallback config_, EnumSet<AmazonGamesFeature> features) {
        activity = activity_;
        // Starts empty, so the Activity given to the constructor reaches no listener.
        listeners = new HashSet<>();
        config = config_;
        this.features = features;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity_) {
        activity = activity_;
        for (ActivityCallback listener : listeners) {
            listener.onActivityReady(activity);
        }
    }

    public void addListener(ActivityCallback listener) {
        listeners.add(listener);
    }

    public void setConfig(GamesServiceCallback config_) {
        config = config_;
    }

    public GamesServiceCallback getConfig() {
        return config;
    }

    public EnumSet<AmazonGamesFeature> getFeatures() {
        return features;
    }

    public void setFeatures(EnumSet<AmazonGamesFeature> features_) {
        features = features_;
    }
}
