/*
 * Spreads interstitial and rewarded-video requests across a list of ad providers. Subclasses
 * register providers by network in providersByNetwork; initProviders or setNetworkOrder then
 * builds the selection order. nextProvider walks that order round robin, skips providers whose
 * interstitial or video lock is set, and clears every lock of that type once all providers are
 * locked. An interstitial load that gets no fill moves on to the next provider, and a video show
 * that fails on a locked provider does the same; the provider count bounds both retry loops. A
 * video show can be guarded by a timer that reports a timeout error if no video is ready when it
 * fires.
 */
package com.quaderio.platform;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.AdOffersCallback;
import com.quaderio.AdProvider;
import com.quaderio.TrackingManager;
import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.Event;
import com.quaderio.gen.Strings;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.Disposable;
import com.quaderio.Scheduler;

public abstract class OffersOS implements Disposable {

    private static final Log log = new Log(OffersOS.class);

    /** Stores the providers used to show ads. */
    protected ObjectMap<AdNetwork, AdProvider> providersByNetwork = new ObjectMap<AdNetwork, AdProvider>();
    /** Provider selection order. */
    private Array<AdProvider> providers = new Array<AdProvider>();
    /** Index for the next interstitial ad. */
    private int interstitialIndex;
    /** Count of the amount of attempts of interstitial ads. */
    private int interstitialAttempts;

    /** Index for the next video ad. */
    private int rewardVideoIndex;
    /** Count of the amount of attempts of rewarded video ads. */
    private int videoAttempts;

    /**
     * Last timeout passed to showVideoWithTimeout; reused to re-arm the timer on each retry. A
     * value of 0 or less means no timer.
     */
    protected float timeout;
    /**
     * At most one pending timer. cancelTimeout clears it before any new one is scheduled, so a
     * timer from an earlier show cannot report against a newer one.
     */
    private Scheduler.DisposeTask timeoutTask;

    protected final OS os;

    protected final String installVersion;
    protected final AppConfig config;
    /**
     * Reassigned on every load attempt, to null when no provider is available; hasInterstitial and
     * showInterstitial read it.
     */
    protected AdProvider interstitialProvider;
    /**
     * Last provider picked for a video; hasVideo and the timeout report read it.
     */
    AdProvider videoProvider;
    /**
     * True from the start of a provider load until that load's onComplete or onError.
     */
    private boolean interstitialLoading;
    private boolean testOffers;

    public OffersOS(OS os, String installVersion, AppConfig config) {
        this.os = os;
        this.installVersion = installVersion;
        this.config = config;
    }

    /** Checks if there is a loaded interstitial available. */
    public boolean hasInterstitial() {
        return interstitialProvider != null && interstitialProvider.hasInterstitial();
    }

    public boolean hasVideo() {
        return videoProvider != null && videoProvider.hasVideo();
    }

    /** @see OffersOS#interstitialLoading */
    public boolean isInterstitialLoading() {
        return interstitialLoading;
    }

    /**
     * Loads an interstitial ad.
     *
     * @param listener
     *            Used to notify when the ad has loaded or begun its loading process
     */
    public void loadInterstitial(final InterstitialAdListener listener) {
        log.verbose("Attempting to load interstitial");

        // The attempt count restarts here, so each fresh load gets the full retry budget of the
        // provider count.
        if (!isInterstitialLoading() && !hasInterstitial()) {
            interstitialAttempts = 0;
            tryLoadInterstitial(listener);
        } else {
            log.verbose("Already loading or loaded interstitial; ignoring additional load attempt");
        }
    }

    /** Passes the ordering for the ad to be used (automatically initializes the values). */
    public void setNetworkOrder(final Array<AdNetwork> downloadedProviders) {
        // Null and UNKNOWN entries are skipped, as are networks for which providersByNetwork.b
        // yields null, so the order can be shorter than the downloaded list.
        providers = new Array<AdProvider>(Preconditions.checkNotNull(downloadedProviders).size);
        for (final AdNetwork network : downloadedProviders) {
            if (network == null || network == AdNetwork.UNKNOWN) {
                continue;
            }
            if (providersByNetwork.b(network) != null) {
                providers.a(providersByNetwork.b(network));
            }
        }
        // Both rotations restart at index 0 and all locks clear, so a new order starts from a
        // clean state and the stored indices stay below the new size that nextProvider indexes
        // with.
        rewardVideoIndex = 0;
        interstitialIndex = 0;

        resetInterstitialLocks(true);
        resetVideoLocks(true);

        log.verboseFormat("Updated network ordering to %s", downloadedProviders);
    }

    public void setTestOffers(final boolean testOffers) {
        this.testOffers = testOffers;
    }

    /**
     * Refresh all ad networks
     */
    public abstract void refreshAdNetworks();

    public void setUserId(String userId) {
        // Every registered provider receives the id, whether or not it is in the current selection
        // order.
        for (AdProvider provider : providersByNetwork.j()) {
            provider.setUserId(userId);
        }
    }

    public void showInterstitial(final InterstitialAdListener listener) {
        log.verbose("attempting to show interstitial");
        // interstitialProvider must already be non-null, which holds only after a load attempt
        // found a provider. Unlike the load callbacks, these listener calls are moved to the main
        // thread through ThreadUtils.
        interstitialProvider.showInterstitial(new InterstitialAdListener() {
            @Override
            public void onStarted(AdNetwork network) {
                if (listener != null) {
                    ThreadUtils.runOnMainThread(() -> listener.onStarted(network));
                }
            }

            @Override
            public void onError(InterstitialLoadError error) {
                if (listener != null) {
                    ThreadUtils.runOnMainThread(() -> listener.onError(error));
                }
            }

            @Override
            public void onComplete() {
                // The interstitial locks of all ordered providers are cleared after a shown ad
                // completes, before the caller hears of it.
                resetInterstitialLocks(false);

                if (listener != null) {
                    ThreadUtils.runOnMainThread(listener::onComplete);
                }
            }
        });
    }

    public void showVideo(final AdOffersCallback callback, final boolean hasOptOut) {
        // Uses a timeout of 20, as passed to Scheduler.schedule, and no placement.
        showVideoWithTimeout(callback, hasOptOut, null, 20f);
    }

    /**
     * Shows a rewarded video ad with a timeout
     */
    public void showVideoWithTimeout(final AdOffersCallback callback, final boolean hasOptOut, final String placement, final float timeout) {
        // A new show restarts the attempt count and replaces any earlier timer before arming a
        // fresh one.
        videoAttempts = 0;
        cancelTimeout();
        this.timeout = timeout;
        if (this.timeout > 0) {
            timeoutTask = createTimeoutTask(callback);
            Scheduler.schedule(timeoutTask, this.timeout);
        }
        tryShowVideo(callback, hasOptOut, placement);
    }

    public boolean getTestOffers() {
        return testOffers;
    }

    /**
     * Attempts to load the next available loader
     */
    protected void tryLoadInterstitial(final InterstitialAdListener listener) {
        // Each attempt advances the interstitial rotation, so a retry after no fill asks a
        // different provider when one is free.
        interstitialProvider = nextInterstitialProvider();
        if (interstitialProvider != null) {
            log.verboseFormat("Beginning interstitial load attempt with provider %s", interstitialProvider);
            interstitialLoading = true;
            interstitialProvider.loadInterstitial(new InterstitialAdListener() {
                @Override
                public void onStarted(final AdNetwork network) {
                    if (listener != null) {
                        listener.onStarted(network);
                    }
                }

                @Override
                public void onComplete() {
                    interstitialLoading = false;
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onError(final InterstitialLoadError error) {
                    // Cleared first so that a retry can set it again and a caller checking
                    // isInterstitialLoading sees the real state.
                    interstitialLoading = false;
                    // no fill
                    if (error == InterstitialLoadError.NO_FILL && interstitialAttempts < providers.size) {
                        log.verboseFormat("Reached the interstitial limit for %s; looking for provider with available interstitials", interstitialProvider);
                        interstitialAttempts++;
                        tryLoadInterstitial(listener);
                    } else {
                        // no providers left or network error
                        if (listener != null) {
                            listener.onError(error);
                        }
                    }
                }
            });
        } else {
            log.verbose("No available interstitial provider");
            if (listener != null) {
                // An empty selection order reports DEFAULT rather than NO_FILL.
                listener.onError(InterstitialAdListener.InterstitialLoadError.DEFAULT);
            }
        }
    }

    /**
     * Attempts to show the next available video.
     */
    protected void tryShowVideo(final AdOffersCallback callback, final boolean hasOptOut, final String placement) {
        videoProvider = nextVideoProvider();
        if (videoProvider != null) {
            log.verboseFormat("Beginning video show attempt with provider %s", videoProvider);
            // createVideoRunnable may be overridden to defer the show, so this call can return
            // before the provider starts.
            createVideoRunnable(videoProvider, callback, hasOptOut, placement).run();
        } else {
            log.verbose("No available video provider");
            // The timer is stopped so that it cannot also report a timeout after this error.
            cancelTimeout();
            if (callback != null) {
                callback.onAdEvent(null, null, Strings.line990);
            }
        }
    }

    protected AdProvider nextInterstitialProvider() {
        return nextProvider(true);
    }

    protected AdProvider nextProvider(final boolean wantsInterstitialProvider) {
        // Returns null only when the selection order is empty.
        if (providers.size < 1) {
            log.verbose("No providers available; no current provider exists");
            return null;
        }

        int providerOffset = 0;
        // output all of the providers with their respective indices
        log.verboseFormat("interstitialIndex=%d, rewardVideoIndex=%d, providers:", interstitialIndex, rewardVideoIndex);
        for (int i = 0; i < providers.size; i++) {
            log.verboseFormat("%d.) %s", i, providers.b(i));
        }
        final int startingIndex = wantsInterstitialProvider ? interstitialIndex : rewardVideoIndex;

        providerOffset = startingIndex;

        AdProvider resultProvider = providers.b(providerOffset);
        log.verboseFormat("Initial provider is %s for %s", resultProvider, wantsInterstitialProvider ? "interstitials" : "rewarded videos");
        int lockedCount = 0;
        int couldUseNextProviderIfLocked = 0;
        // Starting at the stored index, the loop steps forward with wraparound while the current
        // provider's lock for the wanted ad type is set. Example with 3 providers, start 1,
        // providers 1 and 2 locked and 0 free: the offset goes 1 to 2 to 0, provider 0 is returned
        // and the stored index becomes 0, so the next request tries it first again.
        while (wantsInterstitialProvider ? resultProvider.isInterstitialLocked() : resultProvider.isVideoLocked()) {
            log.verboseFormat("Provider has run out of ads for %s", wantsInterstitialProvider ? "interstitials" : "rewarded videos");
            if (++lockedCount < providers.size) {
                // found a different provider
                providerOffset++;
                providerOffset %= providers.size;
                resultProvider = providers.b(providerOffset);
                couldUseNextProviderIfLocked = 1;
            } else {
                // all of the providers are done, reset the providers
                log.verboseFormat("All providers have run out of ads; resetting %s locks", wantsInterstitialProvider ? "interstitials" : "rewarded videos");
                // When all providers are locked, every lock of that type is cleared and the last
                // provider checked is returned; with one provider that is the starting provider
                // itself.
                if (wantsInterstitialProvider) {
                    resetInterstitialLocks(true);
                } else {
                    resetVideoLocks(true);
                }
                break;
            }
        }
        // The index moves past the chosen provider only when the starting provider was free, which
        // gives plain round robin: with 3 providers and index 2 free, provider 2 is returned and
        // the index wraps to 0.
        if (couldUseNextProviderIfLocked == 0) {
            providerOffset++;
            providerOffset %= providers.size;
            log.verboseFormat("Advancing to index %d for next ad", providerOffset);
        }

        if (wantsInterstitialProvider) {
            interstitialIndex = providerOffset;
        } else {
            rewardVideoIndex = providerOffset;
        }
        log.verboseFormat("Final provider is %s for %s", resultProvider, wantsInterstitialProvider ? "interstitials" : "rewarded videos");
        return resultProvider;
    }

    protected AdProvider nextVideoProvider() {
        return nextProvider(false);
    }

    protected void initProviders() {
        // Each registered provider is initialized and passed to providers.a; the rotation indices
        // are left unchanged.
        providers.a();
        for (final AdProvider provider : providersByNetwork.j()) {
            provider.initialize();
            providers.a(provider);
        }
    }

    /** Resets the locks for the ads corresponding to the ordering */
    protected void resetInterstitialLocks(boolean notifyParseToDownload) {
        for (int i = 0; i < providers.size; i++) {
            if (providers.b(i) != null) {
                providers.b(i).resetInterstitialLock();
            }
        }
    }

    /** Resets the locks for the ads corresponding to the ordering */
    protected void resetVideoLocks(boolean notifyParseToDownload) {
        for (int i = 0; i < providers.size; i++) {
            providers.b(i).resetVideoLock();
        }
    }

    /**
     * Does nothing when no timer is pending. Clearing the field means a later call finds nothing
     * to cancel.
     */
    protected void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    @Override
    public void dispose() {

    }

    /**
     * Initializes a network
     */
    public abstract void initNetwork(AdNetwork network, Task task);

    protected Runnable createVideoRunnable(final AdProvider provider, final AdOffersCallback callback, final boolean hasOptOut, final String placement) {
        // On success the timer stops, the callback receives provider.getNetwork() rather than the
        // network argument, and ProviderShownEvent is posted on the app event bus.
        final Runnable runnable = () -> provider.showVideo(new AdOffersCallback() {
            @Override
            public void onAdEvent(AdNetwork network, String reward) {
                log.verboseFormat("Successfully showed video with provider %s", provider.getNetwork());
                cancelTimeout();
                if (callback != null) {
                    callback.onAdEvent(provider.getNetwork(), reward);
                }
                App.getEventBus().post(new ProviderShownEvent(provider));
            }

            @Override
            public void onAdEvent(AdNetwork network, String reward, String error) {
                cancelTimeout();
                // When the failing provider is locked, another provider is tried and the timer is
                // re-armed for the full timeout. With 3 providers, the first two failures raise
                // attempts to 1 and 2 and retry, and the third gives up, so at most 3 shows are
                // tried.
                if (provider.isVideoLocked()) {
                    // limit reached, load next loader
                    log.verboseFormat("Reached the video limit for %s", provider);
                    videoAttempts++;
                    if (videoAttempts < providers.size) {
                        // check if we have any providers left
                        log.verbose("Looking for video provider with available videos");
                        if (timeout > 0) {
                            timeoutTask = createTimeoutTask(callback);
                            Scheduler.schedule(timeoutTask, timeout);
                        }
                        tryShowVideo(callback, hasOptOut, placement);
                    } else {
                        // no providers left
                        log.verbose("Cycled through all providers and found no videos");
                        // Once every attempt is used, the provider's error is replaced by
                        // Strings.line990 before it is reported.
                        error = Strings.line990;
                        if (callback != null) {
                            callback.onAdEvent(null, reward, error);
                        }
                        App.getEventBus().post(new ProviderExhaustedEvent(provider));
                    }
                } else {
                    // something that we don't need to solve by showing a new
                    // video
                    if (callback != null) {
                        // An error from a provider that is not locked is passed on unchanged, with
                        // no retry.
                        callback.onAdEvent(null, reward, error);
                    }
                    App.getEventBus().post(new ProviderExhaustedEvent(provider));
                }
            }
        }, hasOptOut, placement);
        // On desktop the real show runs only when the user answers a debug prompt through
        // os.requestOffer. The runnable handed back only logs, so running it does not show
        // anything.
        if (AppConfig.isDesktop) {
            os.requestOffer("Debug", String.format("DEBUG: Displaying video ad %s", provider), () -> runnable.run());
            return () -> log.debug("Fake runnable - should be routed through on-screen alert");
        } else {
            return runnable;
        }
    }

    /**
     * Inner, non-static classes, so each event also holds a reference to the OffersOS that created
     * it.
     */
    public class ProviderExhaustedEvent extends Event {
        public final AdProvider provider;

        public ProviderExhaustedEvent(AdProvider provider) {
            this.provider = Preconditions.checkNotNull(provider);
        }
    }

    public class ProviderShownEvent extends Event {
        public final AdProvider provider;

        public ProviderShownEvent(AdProvider provider) {
            this.provider = Preconditions.checkNotNull(provider);
        }
    }

    protected Scheduler.DisposeTask createTimeoutTask(final AdOffersCallback offersCallback) {
        return new Scheduler.DisposeTask() {
            @Override
            public void run() {
                // Fires only if no provider reports a ready video once the timeout expires;
                // otherwise it does nothing.
                if (!hasVideo()) {
                    log.verbose("Canceling show video because timeout has been reached");
                    // Records the timeout with TrackingManager and reports Strings.adTimeout with
                    // the last picked provider's network, or null if none was picked.
                    TrackingManager.track("client_ad,rewarded,error,timeout");
                    if (offersCallback != null) {
                        offersCallback.onAdEvent(videoProvider != null ? videoProvider.getNetwork() : null, null, Strings.adTimeout);
                    }
                }
            }
        };
    }

    public enum AdNetwork {
        UNKNOWN("unknown"),
        FAN("fan"),
        ADMOB("admob"),

        FYBER("fyber"),
        IRONSOURCE("ironsource"),
        NO_ADS("no_ad"),
        TAPJOY("tapjoy");

        public final String id;

        /**
         * Linear search over the constants. A null or unmatched id yields UNKNOWN: "tapjoy" gives
         * TAPJOY and "foo" gives UNKNOWN.
         */
        public static AdNetwork fromId(final String id) {
            for (final AdNetwork n : values()) {
                if (n.id.equals(id)) {
                    return n;
                }
            }

            return UNKNOWN;
        }

        private AdNetwork(final String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
