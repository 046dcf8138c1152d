package com.quaderio.platform;

import com.quaderio.analytics.firebase.FirebaseOS;
import com.quaderio.api.ClientInfo;
import com.quaderio.App;
import com.quaderio.connect.facebook.FacebookOS;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.GameCircleApi;
import com.quaderio.AppleSignInOS;
import com.quaderio.DebugKeyHandler;
import com.quaderio.AnalyticsSink2;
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

/**
 * Platform services the game reaches through one object; must be disposed when no longer needed.
 */
public interface OS extends Disposable {

    /**
     * Selects which kind of vertical offset getVerticalOffset reports.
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

    String getConfig(String key);

    void init();

    void openUrl(String url);

    AnalyticsSink2 getAnalytics();

    Hardware getHardware();

    boolean isTablet();

    float getDensity();

    boolean isFirstLaunch();

    /**
     * primary picks which of two store keys is returned.
     */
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
     * Shows an offer prompt and returns a task; complete is run when it is accepted.
     */
    Task requestOffer(String id, String name, Task complete);

    /**
     * Variant that takes network fallback lists and separate success and failure callbacks.
     */
    Task requestOfferWithFallback(String id, String name, String networkFallbackList, String serverNetworkFallbackList, Task completeWithSuccess, Task completeWithFail);

    void reset();

    void removeKey(String key);

    NotificationService getNotificationService();

    KeyValueStore getPermissions();

    void setLocale(String locale);

    ClientInfo getClientInfo();

    ShareHandler getSocialShare();
}
