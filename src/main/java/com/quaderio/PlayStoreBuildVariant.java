/*
 * Google Play build variant, created lazily as a singleton. It reports a non-debug build with
 * billing and push support, builds Play Store billing for the game activity and selects Google
 * push.
 */
package com.quaderio;

import android.app.Activity;

import com.quaderio.android.BuildVariant;
import com.quaderio.billing.google.PlayStoreBilling;

public class PlayStoreBuildVariant implements BuildVariant {
    private static PlayStoreBuildVariant instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PlayStoreBuildVariant getInstance() {
        if (instance == null) {
            instance = new PlayStoreBuildVariant();
        }
        return instance;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }

    @Override
    public boolean supportsInAppBilling() {
        return true;
    }

    @Override
    public boolean supportsPushNotifications() {
        return true;
    }

    public String getStoreName() {
        return "google";
    }

    /**
     * Both store checks go through getStoreName, so a subclass renaming the store changes them;
     * here isGooglePlay is true and isAmazon false.
     */
    public boolean isGooglePlay() {
        return "google".equals(getStoreName());
    }

    public boolean isAmazon() {
        return "amazon".equals(getStoreName());
    }

    @Override
    public BillingProvider createBilling(Activity gameActivity) {
        return new PlayStoreBilling(gameActivity);
    }

    @Override
    public PushProvider getPushProvider() {
        return PushProvider.GOOGLE;
    }
}
