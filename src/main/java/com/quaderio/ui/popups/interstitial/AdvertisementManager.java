/*
 * Decides which kind of ad to serve at each in-game location and runs it, either as an
 * interstitial popup screen or as a rewarded video through the platform offers layer, and reports
 * the outcome through the caller's callbacks. selectAdType turns a per-location remote config
 * entry into an AdType, and serveAd and claimChest then dispatch on that type. Server traffic
 * arrives through event-bus handlers: API responses feed configureUser and applyConfig, and server
 * popup events ask for an interstitial to be loaded or shown. The two readiness flags set by those
 * handlers gate loadInterstitial, so no interstitial is requested until both the ad network list
 * and the user id have been applied.
 */
package com.quaderio.ui.popups.interstitial;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AdOffersCallback;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.InstantEvent;
import com.quaderio.ManagedListener;
import com.quaderio.MathUtil;
import com.quaderio.PlayerSession;
import com.quaderio.ResumeTransition;
import com.quaderio.ServerPopupEvent;
import com.quaderio.Action.Consumer1;
import com.quaderio.Action.Consumer2;
import com.quaderio.Task.Functions;
import com.quaderio.Task;
import com.quaderio.TrackingManager;
import com.quaderio.TypedScreenData;
import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.advert.InterstitialAdListener.InterstitialLoadError;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OS;
import com.quaderio.platform.OffersOS;
import com.quaderio.platform.OffersOS.AdNetwork;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

import java.io.Serializable;

/**
 * Provides callbacks for video ad and interstitial interactions
 * Useful for getting user-friendly error messages when an ad fails to load
 *
 * @see {@link ApiClient.ApiReceivedEvent}
 */
public class AdvertisementManager extends ManagedListener {

    public AdvertisementManager(App app) { super(app); }

    private AdType claimAdType;




    /**
     * Ad network put into the list of ad networks sent by server
     */
    private String extraAdNetwork;

    /**
     * Have the ad networks been set yet
     */
    private boolean adNetworksReady;

    /**
     * Set once by configureUser after the offers layer gets a user id; together with
     * adNetworksReady it gates loadInterstitial.
     */
    private boolean userReady;

    /**
     * Outcomes passed to claim callbacks: WATCHED_ADS after a completed rewarded video,
     * NO_MORE_ADS once the no-ads dialog's action runs, and NO_AD when the config chose no ad for
     * the chest.
     */
    public enum ClaimCompleteReason {
        WATCHED_ADS,
        NO_MORE_ADS,
        NO_CACHED_ADS,
        NO_AD
    }

    /**
     * Each location is mapped by selectAdType to its own RemoteConfig entry; STICKER_AD reads
     * ADS_TYPE_FREE_STICKER.
     */
    public enum AdServeLocation {
        CLAIM_CHEST,
        SAVE_ME,
        DEFEAT_SHIELD,
        VIDEO_CHEST,
        STICKER_AD,
        LIVES_REFILL,
        LEAGUE_BONUS,
        REACTION_REFILL
    }

    /**
     * Each constant carries the lowercase string used by the server and remote config, which
     * toString returns and fromValue parses back.
     */
    public enum AdType implements Serializable {
        REWARDED_VIDEO("rewarded_video"),
        INTERSTITIAL("interstitial"),
        NO_AD("no_ad");

        @Override
        public String toString() {
            return value;
        }

        /**
         * Unknown strings are not rejected: they are logged as a non-fatal error and treated as
         * REWARDED_VIDEO, so "banner" yields REWARDED_VIDEO. A null value throws a
         * NullPointerException, since Java's switch on a String dereferences it.
         */
        public static AdType fromValue(final String value) {
            switch (value) {
                case "rewarded_video":
                    return REWARDED_VIDEO;
                case "interstitial":
                    return INTERSTITIAL;
                case "no_ad":
                    return NO_AD;
            }
            AppUtils.logNonFatal(new RuntimeException(String.format("Unexpected adType %s", value)));
            return REWARDED_VIDEO;
        }

        private final String value;

        AdType(String value) {
            this.value = value;
        }
    }

    /**
     * Looks up the remote config object for the location and picks an AdType from it; an unlisted
     * location is logged and falls back to the claim-chest config.
     */
    public AdType selectAdType(AdServeLocation location) {
        ObjectMap remoteConfig;
        switch (location) {
            case CLAIM_CHEST:
                remoteConfig = RemoteConfig.ADS_TYPE_CLAIM_CHEST.getObjectMap();
                break;
            case SAVE_ME:
                remoteConfig = RemoteConfig.ADS_TYPE_SAVE_ME.getObjectMap();
                break;
            case DEFEAT_SHIELD:
                remoteConfig = RemoteConfig.ADS_TYPE_DEFEAT_SHIELD.getObjectMap();
                break;
            case VIDEO_CHEST:
                remoteConfig = RemoteConfig.ADS_TYPE_VIDEO_CHEST.getObjectMap();
                break;
            case STICKER_AD:
                remoteConfig = RemoteConfig.ADS_TYPE_FREE_STICKER.getObjectMap();
                break;
            case LIVES_REFILL:
                remoteConfig = RemoteConfig.ADS_TYPE_LIVES_REFILL.getObjectMap();
                break;
            case LEAGUE_BONUS:
                remoteConfig = RemoteConfig.ADS_TYPE_LEAGUE_BONUS.getObjectMap();
                break;
            case REACTION_REFILL:
                remoteConfig = RemoteConfig.ADS_TYPE_REACTION_REFILL.getObjectMap();
                break;
            default:
                AppUtils.logNonFatal(new IllegalArgumentException(String.format("Invalid AdServeLocation=%s", location)));
                remoteConfig = RemoteConfig.ADS_TYPE_CLAIM_CHEST.getObjectMap();
                break;
        }
        Array<String> types = remoteConfig.g().a();
        // With one or no configured types the weights are not consulted, and the value from
        // types.d() goes straight to fromValue.
        if (types.size <= 1) {
            String type = types.d();
            return AdType.fromValue(type);
        }

        // Turn the weights into cumulative values for the random pick below
        Array<Float> weightedProbabilities = remoteConfig.j().a();
        // Starts at index 1 and walks upward, so each entry is combined with the entry before it
        // after that earlier entry has already been updated.
        for (int i = 1; i < weightedProbabilities.size; i++) {
            weightedProbabilities.b(i, weightedProbabilities.b(i) + weightedProbabilities.b(i - 1));
        }
        float rand = MathUtil.random();
        // Returns the type at the first index whose value is above rand, so types and weights must
        // be listed in matching order and have the same length.
        for (int i = 0; i < weightedProbabilities.size; i++) {
            if (rand < weightedProbabilities.b(i)) {
                String type = types.b(i);
                return AdType.fromValue(type);
            }
        }
        // Reached when rand is not below any entry, for example when the weights are too small;
        // the method then logs a non-fatal error and serves a rewarded video.
        AppUtils.logNonFatal(new IllegalStateException("Invalid values for ad distribution"));
        return AdType.REWARDED_VIDEO;
    }

    /**
     * Called from applyConfig, from configureUser and on server load requests, but does nothing
     * until both readiness flags are true. Load results are only logged and nothing else is
     * notified.
     */
    public void loadInterstitial() {
        if (adNetworksReady && userReady) {
            app.getOsInstance().getOffers().loadInterstitial(new InterstitialAdListener() {
                @Override
                public void onLoaded() {
                    Log.logVerboseObject("Interstitial load succeeded");
                }

                @Override
                public void onLoadFailed(InterstitialLoadError error) {
                    Log.logVerboseObject("Interstitial load failed");
                }

                @Override
                public void onShown(AdNetwork adNetwork) {

                }
            });
        }
    }

    /**
     * Tracks an event named after the source, so source "claim_chest" gives
     * "rewarded_ads,claim_chest", and sends the completed flag as the string "true" or "false".
     */
    public void logRewardedAdView(String source, String network, boolean completedView, String transactionId) {
        String eventName = String.format("rewarded_ads,%s", source);
        TrackingManager.track(eventName,
                "user_id", app.findManager(PlayerSession.class).getUser().userId,
                "ad_provider", network,
                "completed_view", completedView ? "true" : "false",
                "internal_trans_id", transactionId);
    }

    /**
     * For NO_AD, noAdResult chooses between treating the absence of an ad as success, which
     * reports AdNetwork.NO_ADS, and treating it as failure, which shows the no-ads dialog and runs
     * onFailure.
     */
    public void serveAd(AdServeLocation serveLocation, boolean noAdResult, Consumer1<AdNetwork> onComplete, Task onFailure) {
        log.printf("serveAd(%s, %b)", serveLocation, noAdResult);
        final AdType adType = selectAdType(serveLocation);
        switch (adType) {
            case NO_AD:
                if (noAdResult) {
                    log.print("No ads available, considered valid");
                    onComplete.accept(AdNetwork.NO_ADS);
                } else {
                    log.print("No ads available, not valid");
                    app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, Strings.noAdsAvailable));
                    Functions.run(onFailure);
                }
                break;
            case INTERSTITIAL:
                log.print("Showing interstitial ad");
                // Only WATCHED_ADS counts as success; every other reason from the popup shows the
                // no-ads dialog and then runs onFailure.
                showInterstitialPopup((reason, network) -> {
                    if (reason == AdvertisementManager.ClaimCompleteReason.WATCHED_ADS) {
                        log.print("Interstitial ad watched");
                        onComplete.accept(network);
                    } else {
                        log.print("Interstitial ad not completed");
                        app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, Strings.noAdsAvailable));
                        Functions.run(onFailure);
                    }
                });
                break;
            default:
                log.print("Showing rewarded video ad");
                // Passes true for showErrorPopup, so the wrapper shows the error dialog itself and
                // this callback only runs onFailure.
                showRewardedAd(new AdOffersCallback() {
                    @Override
                    public void onAdCompleted(AdNetwork adNetwork, String verificationInfo) {
                        log.print("Rewarded video complete");
                        onComplete.accept(adNetwork);
                    }

                    @Override
                    public void onAdFailed(AdNetwork adNetwork, String verificationInfo, String errorMessage) {
                        log.print("Rewarded video failed");
                        Functions.run(onFailure);
                    }
                }, true);
                break;

        }
    }

    /**
     * Unlike serveAd, this method delivers every result on the main thread through ThreadUtils and
     * passes the ClaimCompleteReason to the caller instead of treating no ad as a failure.
     */
    public void claimChest(Consumer2<ClaimCompleteReason, AdNetwork> callback, Task onFailure) {
        final AdType adType = selectAdType(AdServeLocation.CLAIM_CHEST);
        switch (adType) {
            case NO_AD:
                ThreadUtils.runOnMainThread(() -> Functions.accept(callback, ClaimCompleteReason.NO_AD, null));
                break;
            case INTERSTITIAL:
                showInterstitialPopup(callback);
                break;
            default:
                // Passes false for showErrorPopup because onAdFailed below posts its own dialogs.
                showRewardedAd(new AdOffersCallback() {
                    @Override
                    public void onAdCompleted(AdNetwork adNetwork, String verificationInfo) {
                        ThreadUtils.runOnMainThread(() -> Functions.accept(callback, ClaimCompleteReason.WATCHED_ADS, adNetwork));
                    }

                    @Override
                    public void onAdFailed(AdNetwork adNetwork, String verificationInfo, String errorMessage) {
                        // The no-ads message, which showRewardedAd also sends when no offers layer
                        // exists, reports NO_MORE_ADS only through the dialog's action. Any other
                        // error shows its own dialog and runs onFailure straight away.
                        if (errorMessage.equals(Strings.noAdsAvailable)) {
                            App.getEventBus().post(new AppUtils.DialogEvent(Strings.adErrorTitle, errorMessage, () -> {
                                ThreadUtils.runOnMainThread(() -> Functions.accept(callback, AdvertisementManager.ClaimCompleteReason.NO_MORE_ADS, null));
                            }));
                        } else {
                            App.getEventBus().post(new AppUtils.DialogEvent(Strings.adErrorTitle, errorMessage));
                            ThreadUtils.runOnMainThread(() -> Functions.run(onFailure));
                        }
                    }
                }, false);
                break;
        }
    }

    /**
     * Creates the advert popup through the "screen.popup.advert" route with the INTERSTITIAL type
     * and the callback, and opens it at once with an InstantEvent transition.
     */
    public void showInterstitialPopup(Consumer2<ClaimCompleteReason, AdNetwork> callback) {
        BaseScreen popup = (BaseScreen) app.getRoutes().create("screen.popup.advert", AdType.INTERSTITIAL, callback);
        app.getStages().open(null, popup, new InstantEvent()).commit();
    }

    /**
     * When there is no OS instance or no offers layer, failure is reported synchronously with a
     * null network and the no-ads message. Both paths go through wrapCallback, so tracking and the
     * optional dialog always happen.
     */
    public void showRewardedAd(AdOffersCallback callback, boolean showErrorPopup) {
        log.print("Checking ad availability");
        OffersOS offersOS = null;
        OS os = app.getOsInstance();
        if (os != null) {
            offersOS = os.getOffers();
        }
        AdOffersCallback wrapped = wrapCallback(callback, showErrorPopup);
        if (offersOS == null) {
            log.print("No ads available");
            wrapped.onAdFailed(null, null, Strings.noAdsAvailable);
        } else {
            offersOS.showVideo(wrapped, false);
        }

    }

    /**
     * Receives {@link ApiClient.ApiReceivedEvent}
     *
     * @param e the {@link ApiClient.ApiReceivedEvent} object received from the event bus
     */
    @ScreenAnnotations.ThreadedCall(event = ApiClient.ApiReceivedEvent.class)
    private void onSessionEvent(ApiClient.ApiReceivedEvent e) {
        // The user id is configured only from the "init" response, but applyConfig runs for every
        // API response so any of them can update the network list.
        if (e.url.equals("init")) {
            ObjectMap map = e.response.map;
            if (map.a("user_id")) {
                configureUser(map);
            }
        }
        applyConfig(e.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(event = ServerPopupEvent.class)
    private void onAdRequest(ServerPopupEvent e) {
        // Covers both "load_advert" and other types ending in "advert"; any of those other types
        // is a show request.
        if (e.popup.type.endsWith("advert")) {
            boolean load = e.popup.type.equals("load_advert");
            Log.logVerboseObject(load ? "Interstitial load requested" : "Interstitial show requested");
            // A show request with no interstitial ready becomes a load request, so the ad can be
            // shown on a later request.
            if (!load && !app.getOsInstance().getOffers().hasInterstitial()) {
                Log.logVerboseObject("Attempting interstitial show, but one isn't available, so will attempt interstitial load instead");
                load = true;
            }

            if (load) {
                loadInterstitial();
            } else {
                Log.logVerboseObject("Interstitial available, so scheduling advertisement now");
                // The popup's map is parsed into AdvertPopupData to get the ad type. The screen is
                // created with a null callback and queued through PopupDisplaySystem instead of
                // being opened directly.
                Json json = new Json();
                AdvertPopupData data = json.fromObject(AdvertPopupData.class, e.popup.map);
                BaseScreen popup = (BaseScreen)app.getRoutes().create("screen.popup.advert", data.advertType, null);
                app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(popup, new ResumeTransition())));
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(event = TypedScreenData.class)
    private void onRemoteConfig(TypedScreenData e) {
        applyConfig(e.values);
    }

    /**
     * The network list is read from "ad_networks" at the top level, or else from the "data"
     * object. A response with neither returns early, before adNetworksReady is set.
     */
    private void applyConfig(ObjectMap response) {
        if(response.a("config")
                && response.g("config").a("rewards_claim_ads_type")) {
            claimAdType = AdType.fromValue(response.g("config").i("rewards_claim_ads_type"));
        }
        OffersOS offersOS = app.getOsInstance().getOffers();

        if (response.a("test_offers")) {
            offersOS.setTestOffers(response.c("test_offers"));
        }

        Array<String> networkList;
        ObjectMap data = response.g("data");
        if (response.a("ad_networks")) {
            networkList = response.p("ad_networks");
        } else if (data != null && data.a("ad_networks")) {
            networkList = data.p("ad_networks");
        } else {
            return;
        }

        if (extraAdNetwork != null) {
            networkList.a();
            networkList.a((Object) extraAdNetwork);
        }

        // Ids that AdNetwork.fromId maps to UNKNOWN are logged and dropped, so the order handed to
        // the offers layer holds only supported networks.
        Array<AdNetwork> networks = new Array<>();
        for (String s : networkList) {
            AdNetwork network = AdNetwork.fromId(s);
            if (network == AdNetwork.UNKNOWN) {
                Log.logVerboseFormat("Received unsupported ad network: %s", s);
            } else {
                networks.a(network);
            }
        }

        // The offers layer is refreshed and reordered only when at least one network is supported.
        // A list of only unknown ids still marks the networks as ready below.
        if (networks.size > 0) {
            offersOS.refreshAdNetworks();
            offersOS.setNetworkOrder(networks);
        }

        // Only the first response that carries a network list triggers the load; later ones only
        // update the order.
        if (!adNetworksReady) {
            adNetworksReady = true;
            loadInterstitial();
        }
    }

    /**
     * The id sent to the offers layer is prefixed with the environment, so env "prod" and user_id
     * "42" give "prod/42", and a missing env gives "test/42". A null user id is passed on as null
     * without a prefix.
     */
    private void configureUser(ObjectMap map) {
        String env = map.i("env");
        String userId = map.i("user_id");
        if (userId != null) {
            if (env == null) {
                env = "test";
            }
            userId = String.format("%s/%s", env, userId);
        }
        app.getOsInstance().getOffers().setUserId(userId);
        if (!userReady) {
            userReady = true;
            loadInterstitial();
        }
    }

    private void showMessage(String message) {
        app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, message));
    }

    /**
     * Wraps the caller's callback so every completion is tracked and logged. On failure, the error
     * dialog appears only when showErrorPopup is true. The wrapped callback may be null, in which
     * case only tracking, logging and the optional dialog happen.
     */
    private AdOffersCallback wrapCallback(final AdOffersCallback callback, boolean showErrorPopup) {
        return new AdOffersCallback() {
            @Override
            public void onAdCompleted(AdNetwork adNetwork, String verificationInfo) {
                TrackingManager.track("rewarded_ad,complete");
                log.printf("Completed showing ad from %s", adNetwork);
                if (callback != null) {
                    callback.onAdCompleted(adNetwork, verificationInfo);
                }
            }

            @Override
            public void onAdFailed(AdNetwork adNetwork, String verificationInfo, String errorMessage) {
                log.printf("Ad failed to show with error %s", errorMessage);
                if (showErrorPopup) {
                    showMessage(errorMessage);
                }
                if (callback != null) {
                    callback.onAdFailed(adNetwork, verificationInfo, errorMessage);
                }
            }
        };
    }

}
