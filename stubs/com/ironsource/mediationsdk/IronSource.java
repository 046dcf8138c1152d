// Stand-in for the IronSource ad mediation SDK (com.ironsource.mediationsdk); no ad is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.quaderio.AdError;
import com.quaderio.IronSourceInterstitialListener;
import com.quaderio.IronSourceOfferwallListener;
import com.quaderio.IronSourceRewardedListener;

import java.util.HashMap;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, OFFERWALL
    }

    /** Receives the SDK's log lines. */
    public interface LogListener {
        void onLog(String tag, String message, int level);
    }

    private static final int NO_ADS = 509;

    private static LogListener logListener;
    private static String userId;
    private static HashMap<String, String> rewardedParameters;
    private static IronSourceRewardedListener rewardedListener;
    private static IronSourceInterstitialListener interstitialListener;
    private static IronSourceOfferwallListener offerwallListener;

    public static void a(LogListener listener) {
        logListener = listener;
    }

    /** Sets the user id. */
    public static void a(String id) {
        userId = id;
    }

    /** Starts the SDK for the given ad units. */
    public static void a(Activity activity, String appKey, AD_UNIT... adUnits) {
        log("init appKey=" + appKey);
    }

    public static void a(IronSourceRewardedListener listener) {
        rewardedListener = listener;
    }

    public static void a(IronSourceInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void a(IronSourceOfferwallListener listener) {
        offerwallListener = listener;
    }

    /** Sets extra parameters sent with the next rewarded video. */
    public static void a(HashMap<String, String> parameters) {
        rewardedParameters = parameters;
    }

    /** Activity resumed. */
    public static void a(Activity activity) {
    }

    /** Activity paused. */
    public static void b(Activity activity) {
    }

    /** Whether a rewarded video is available. */
    public static boolean a() {
        return false;
    }

    /** Shows the rewarded video of the placement. */
    public static void b(String placementName) {
        if (rewardedListener != null) {
            rewardedListener.onRewardedError(new AdError(NO_ADS, "No ads to show"));
        }
    }

    /** Loads an interstitial. */
    public static void b() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialLoadFailed(new AdError(NO_ADS, "No ads to show"));
        }
    }

    /** Shows the loaded interstitial. */
    public static void c() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialShowFailed(new AdError(NO_ADS, "No ads to show"));
        }
    }

    /** Whether an interstitial is loaded. */
    public static boolean d() {
        return false;
    }

    /** Shows the offerwall. */
    public static void e() {
        if (offerwallListener != null) {
            offerwallListener.onOfferwallFailed(new AdError(NO_ADS, "Offerwall not available"));
        }
    }

    /** Whether the offerwall is available. */
    public static boolean f() {
        return false;
    }

    private static void log(String message) {
        if (logListener != null) {
            logListener.onLog("API", message, 1);
        }
    }
}
