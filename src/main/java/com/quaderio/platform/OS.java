/*
 * Interface through which the shared game code reaches platform services (sign-in, social,
 * analytics, purchases, music, notifications, offers), dialogs, configuration values, lifecycle
 * events and device facts such as density and tablet size. A platform implements the abstract
 * methods. Most default methods are alternate names that forward directly to one of those methods,
 * so each alias behaves exactly like its target. AndroidOffers and OffersOS call back into it
 * through getConfig and requestOffer.
 */
package com.quaderio.platform;

import com.quaderio.analytics.firebase.FirebaseOS;
import com.quaderio.api.ClientInfo;
import com.quaderio.App;
import com.quaderio.connect.facebook.FacebookOS;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.GameCircleApi;
import com.quaderio.AppleSignInOS;
import com.quaderio.DebugKeyHandler;
import com.quaderio.CrashReportSink;
import com.quaderio.AppStorage;
import com.quaderio.SocialOS;
import com.quaderio.ClipboardService;
import com.quaderio.ShareHandler;
import com.quaderio.KeyValueStore;
import com.quaderio.NotificationService;
import com.quaderio.YoutubeWidget;
import com.quaderio.Task;
import com.quaderio.platform.music.MusicServiceOS;
import com.quaderio.Disposable;
import com.quaderio.WorkerCapacityPolicy;
import com.quaderio.WorkerManager;

public interface OS extends Disposable {

    /**
     * Chooses which offset getVerticalOffset reports.
     */
    public enum VerticalOffsetType {
        DEFAULT, NAVIGATION
    }

    AppleSignInOS getStorage();

    String getPlatformName();

    @Deprecated
    YoutubeWidget getLegacyAdSettings(boolean forTablet);

    GooglePlayOS getGooglePlay();

    FacebookOS getFacebook();

    FirebaseOS getFirebase();

    GameCircleApi getPushService();

    SocialOS getSocial();

    ClipboardService getChatService();

    AppStorage getPurchases();

    MusicServiceOS getMusic();

    @Deprecated
    void logLegacyEvent(String category, String action, String... params);

    @Deprecated
    void logLegacy(String message, String... values);

    void logEvent(String name, long delta, String data);

    void dispatchEvent(App app);

    /**
     * Key/value lookup of platform configuration; AndroidOffers reads the Tapjoy app id through it
     * with the key "TapjoyAppId".
     */
    String getConfig(String key);

    void init();

    void openUrl(String url);

    CrashReportSink getAnalytics();

    Hardware getHardware();

    boolean isTablet();

    float getDensity();

    boolean isFirstLaunch();

    String getStoreKey(boolean primary);

    float getVerticalOffset(VerticalOffsetType type);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void fetchUserInfo(Task.Consumer1<String> resultConsumer);

    void fetchString(Task.Consumer1<String> s);

    DebugKeyHandler getPayments();

    OffersOS getOffers();

    void requestPurchase(String productKey, String price, String method, Task completer);

    /**
     * Also used by OffersOS on desktop to show a debug prompt whose completer runs the real video
     * show.
     */
    Task requestOffer(String id, String name, Task complete);

    Task requestOfferWithFallback(String id, String name, String networkFallbackList, String serverNetworkFallbackList, Task completeWithSuccess, Task completeWithFail);

    void reset();

    void removeKey(String key);

    NotificationService getNotificationService();

    KeyValueStore getPermissions();

    void setLocale(String locale);

    ClientInfo getClientInfo();

    ShareHandler getSocialShare();

    /**
     * Offers the user a calendar entry with the given title, start time (ms) and description.
     */
    void addCalendarEvent(String title, long startTime, String description);

    /**
     * Forwards the type unchanged to getVerticalOffset.
     */
    default float a(VerticalOffsetType type) {
        return getVerticalOffset(type);
    }

    /** Lets the user choose a photo from the album. */
    default void a(Task.Consumer1<String> callback) {
        fetchString(callback);
    }

    /** Lets the user take a photo. */
    default void b(Task.Consumer1<String> callback) {
        fetchUserInfo(callback);
    }

    /**
     * alert and showAlert both pass title and message as the id and name arguments of
     * requestOffer, so an implementation's requestOffer decides how they appear.
     */
    default Task alert(String title, String message, Task callback) {
        return requestOffer(title, message, callback);
    }

    default Task showAlert(String title, String message, Task callback) {
        return requestOffer(title, message, callback);
    }

    /**
     * confirm, showConfirmDialog, showConfirmation, showDialog and promptDebug all forward their
     * six arguments in order to requestOfferWithFallback: title and message become id and name,
     * the two button labels fill the two fallback-list slots, and the callbacks become the success
     * and failure tasks.
     */
    default Task confirm(String title, String message, String left, String right, Task leftCallback, Task rightCallback) {
        return requestOfferWithFallback(title, message, left, right, leftCallback, rightCallback);
    }

    default Task showConfirmDialog(String title, String message, String left, String right, Task leftCallback, Task rightCallback) {
        return requestOfferWithFallback(title, message, left, right, leftCallback, rightCallback);
    }

    default Task showConfirmation(String title, String message, String left, String right, Task leftCallback, Task rightCallback) {
        return requestOfferWithFallback(title, message, left, right, leftCallback, rightCallback);
    }

    default Task showDialog(String title, String message, String left, String right, Task leftCallback, Task rightCallback) {
        return requestOfferWithFallback(title, message, left, right, leftCallback, rightCallback);
    }

    default Task promptDebug(String title, String message, String left, String right, Task leftCallback, Task rightCallback) {
        return requestOfferWithFallback(title, message, left, right, leftCallback, rightCallback);
    }

    /**
     * The e() and e(String) overloads forward to getClientInfo and openUrl.
     */
    default ClientInfo e() {
        return getClientInfo();
    }

    default void e(String url) {
        openUrl(url);
    }

    /**
     * getAds and getOffersOS both return getOffers, so all three names refer to the same offers
     * object.
     */
    default OffersOS getAds() {
        return getOffers();
    }

    default OffersOS getOffersOS() {
        return getOffers();
    }

    /**
     * Alias of getStorage.
     */
    default AppleSignInOS getAppleSignIn() {
        return getStorage();
    }

    /**
     * Alias of getPushService.
     */
    default GameCircleApi getGameCircle() {
        return getPushService();
    }

    /**
     * getGooglePlayOS and getGoogleSignIn both return getGooglePlay.
     */
    default GooglePlayOS getGooglePlayOS() {
        return getGooglePlay();
    }

    default GooglePlayOS getGoogleSignIn() {
        return getGooglePlay();
    }

    /** The JVM lets the game neither hold off nor allow garbage collection, so the switch does nothing. */
    default com.quaderio.GarbageCollector getGarbageCollector() {
        // Builds a new instance on every call.
        return new com.quaderio.GarbageCollector() {
            @Override
            public void enable() {
            }

            @Override
            public void disable() {
            }
        };
    }

    /**
     * getLogger, getReporter, getCrashReporter and getDebugConsole all return getAnalytics.
     */
    default CrashReportSink getLogger() {
        return getAnalytics();
    }

    default CrashReportSink getReporter() {
        return getAnalytics();
    }

    default CrashReportSink getCrashReporter() {
        return getAnalytics();
    }

    default CrashReportSink getDebugConsole() {
        return getAnalytics();
    }

    /**
     * getMusicService and getSystemMusic both return getMusic.
     */
    default MusicServiceOS getMusicService() {
        return getMusic();
    }

    default MusicServiceOS getSystemMusic() {
        return getMusic();
    }

    /**
     * getShareManager and getSharing both return getSocialShare.
     */
    default ShareHandler getShareManager() {
        return getSocialShare();
    }

    default ShareHandler getSharing() {
        return getSocialShare();
    }

    /**
     * Passes the flag straight through as getStoreKey's primary argument.
     */
    default String getPath(boolean external) {
        return getStoreKey(external);
    }

    /** Opens the app's system settings. */
    default void openSettings() {
        onStart();
    }

    /** Shows the url in a web dialog. */
    default void openWebView(String url) {
        setLocale(url);
    }

    default void startTrace(String name) {
        removeKey(name);
    }

    default void stopTrace() {
        onStop();
    }

    default boolean supportsCamera() {
        return isTablet();
    }

    /** The worker capacities of the asset queues on this platform. */
    default WorkerManager.WorkerCapacity p() {
        // Returns a new WorkerCapacityPolicy on each call unless a platform overrides this.
        return new WorkerCapacityPolicy();
    }
}
