/*
 * Android configuration for the shared game code: it returns the activity, billing provider and OS
 * wrapper it holds, and reads purchase, debug, push and store-name settings from the
 * PlayStoreBuildVariant singleton. The OS wrapper arrives after construction through setOs; until
 * then getOsPlatform returns null and the Facebook and social-share checks report false.
 */
package com.quaderio;

import android.app.Activity;

import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenConfig;
import com.quaderio.ui.utility.UtilityBar;

import java.util.Locale;

/**
 * The Android build's app config: it hands the game the activity's OS wrapper and the store's
 * billing provider.
 */
public class PlatformBridge extends DanceBaseConfig {
    private final Activity activity;
    private final BillingProvider billingProvider;
    private OS os;
    /**
     * Created once with the bridge, so every getScreenConfig call returns this same instance.
     */
    private final ScreenConfig screenConfig = new ScreenConfig();

    public PlatformBridge(final Activity activity, final BillingProvider billingProvider) {
        this.activity = activity;
        this.billingProvider = billingProvider;
    }

    public void setOs(final OS os) {
        this.os = os;
    }

    @Override
    public OS getOsPlatform() {
        return os;
    }

    /** The device's screen settings: the defaults, a framed device screen with the utility bar. */
    @Override
    public ScreenConfig getScreenConfig() {
        return screenConfig;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public BillingApi getBilling() {
        return billingProvider;
    }

    @Override
    public boolean hasPurchases() {
        return PlayStoreBuildVariant.getInstance().supportsInAppBilling();
    }

    @Override
    public boolean isDebugMenuEnabled() {
        return PlayStoreBuildVariant.getInstance().isDebugBuild();
    }

    @Override
    public String getBuildFlavor() {
        // Build flavor and store name both come from the variant's store name.
        return PlayStoreBuildVariant.getInstance().getStoreName();
    }

    @Override
    public boolean hasUtilityBar() {
        return true;
    }

    @Override
    public boolean hasPushNotifications() {
        return PlayStoreBuildVariant.getInstance().supportsPushNotifications();
    }

    @Override
    public boolean hasFacebook() {
        // Needs setOs first; a set wrapper with no Facebook object still reports false.
        return os != null && os.getFacebook() != null;
    }

    @Override
    public boolean hasSocialShare() {
        return os != null && os.getSocialShare() != null;
    }

    @Override
    public boolean hasAnalytics() {
        return true;
    }

    @Override
    public void onAppStart(final App app) {
    }

    @Override
    public String getStoreName() {
        return PlayStoreBuildVariant.getInstance().getStoreName();
    }

    @Override
    public String getLocale() {
        // The default JVM locale in Locale.toString form, such as en_US.
        return Locale.getDefault().toString();
    }

    @Override
    public String getAppVersion() {
        // Taken from the inherited getVersionName.
        return getVersionName();
    }

    @Override
    public String getBundleId() {
        // The activity's Android package name serves as the bundle id.
        return activity.getPackageName();
    }
}
