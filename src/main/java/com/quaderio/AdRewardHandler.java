/*
 * Turns quest "go" actions into ad flows: onQuestGo reads the action type and shows an
 * interstitial, shows a rewarded video, or skips the ad. The action's follow-up is dispatched only
 * on success, through its callback when one is set and otherwise through its context. Each path
 * that ends in a success or failure posts an AdResultEvent with the type, placement and outcome on
 * the app event bus. Failures show an error dialog built from the string resources. Video playback
 * pauses the music manager first, and the finish and failure handlers of both ad listeners resume
 * it.
 */
package com.quaderio;

import com.quaderio.advert.InterstitialAdListener;
import com.quaderio.app.AppUtils;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OffersOS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.vw.systems.misc.QuestGoSystem;

/** Shows ads for quest go actions and reports the results. */
public class AdRewardHandler extends ManagedListener {
    public AdRewardHandler(final App app) {
        super(app);
    }

    private void pauseVwMusic() {
        log.info("Disabling VW music");
        app.findManager(MusicPlayback.class).stop();
    }

    private void resumeVwMusic() {
        log.info("Enabling VW music");
        app.findManager(MusicPlayback.class).resume();
    }

    /**
     * Type strings other than the three handled ones fall through the switch, so nothing is shown
     * and no result event is posted.
     */
    @ScreenAnnotations.ThreadedCall(listener = QuestGoSystem.GoEvent.class)
    private void onQuestGo(QuestGoSystem.GoEvent event) {
        switch (event.info.go.type) {
            case "ad_interstitial": {
                showInterstitial(event.info);
                break;
            }

            // No ad is needed here, so the action's context runs at once and a successful result
            // without a placement is reported.
            case "ad_none":
                Task.Dispatcher.run(event.info.context);
                app.getEvents().post(new AdResultEvent("ad_none", null, true, null));
                break;

            case "ad_video": {
                showVideoAd(event.info);
                break;
            }
        }
    }

    /**
     * A null argument falls back to the generic ad error message; the dialog is posted as an event
     * rather than shown directly.
     */
    private void showAdError(final String customErrorString) {
        log.info("Showing error");
        String text = (customErrorString == null) ? Strings.adErrorMessage : customErrorString;
        app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, text));
    }

    /**
     * Returns true once the request is handed to the offers platform, with the outcome arriving
     * later in the listener; returns false after showing an error and posting a failed result when
     * no interstitial is available.
     */
    private boolean showInterstitial(final GoActionInitiatedEvent event) {
        if (app.getOsInstance().getOffersOS().hasInterstitial()) {
            log.info("Showing interstitial");
            app.getOsInstance().getOffersOS().showInterstitial(new InterstitialAdListener() {
                @Override
                public void onFinished(final OffersOS.AdNetwork adNetwork) {
                    log.infoFormat("Finished %s interstitial", adNetwork);
                    resumeVwMusic();
                    // A callback receives the network that served the ad; without one, the plain
                    // context task runs instead.
                    if (event.callback != null) {
                        Task.Dispatcher.accept(event.callback, adNetwork);
                    } else {
                        Task.Dispatcher.run(event.context);
                    }
                    app.getEvents().post(new AdResultEvent("ad_interstitial", null, true, null));
                }

                @Override
                public void onFailed(final InterstitialLoadError adErrorCode) {
                    log.info("Failed");
                    resumeVwMusic();
                    // Failure resumes music, shows an error dialog and posts a failed result; the
                    // action's follow-up is never dispatched.
                    showAdError((adErrorCode == InterstitialLoadError.NO_FILL) ? Strings.adErrorMessage : null);
                    app.getEvents().post(new AdResultEvent("ad_interstitial", null, false, null));
                }

                @Override
                public void onLoaded() {
                    log.info("Loaded");
                }
            });
        } else {
            log.info("Cannot show interstitial");
            showAdError(null);
            app.getEvents().post(new AdResultEvent("ad_interstitial", null, false, null));
            return false;
        }
        return true;
    }

    private void showVideoAd(final GoActionInitiatedEvent event) {
        log.info("Showing ad video");
        pauseVwMusic();
        OffersOS s = app.getOsInstance().getOffersOS();
        // A null go definition gives a null placement, which is passed both to the platform call
        // and to the posted result events.
        final String adPlacement = (event.go != null) ? event.go.placement : null;
        s.showVideoWithTimeout(new AdOffersCallback() {
            // Set by whichever handler fires first, so a later success or failure for the same
            // request is ignored and the follow-up is dispatched at most once.
            private boolean done;

            @Override
            public void onAdEvent(final OffersOS.AdNetwork adNetwork, final String response) {
                if (!done) {
                    done = true;
                    log.infoFormat("Successfully showed %s video", adNetwork);
                    resumeVwMusic();
                    // The rewarded view is logged under the fixed "chest_open" label with the
                    // network name and platform response, and the result is posted before the
                    // follow-up is dispatched.
                    app.findManager(AdvertisementManager.class).logRewardedAdView("chest_open", adNetwork.toString(), true, response);
                    app.getEvents().post(new AdResultEvent("ad_video", adPlacement, true, response));
                    if (event.callback != null) {
                        Task.Dispatcher.accept(event.callback, adNetwork);
                    } else {
                        Task.Dispatcher.run(event.context);
                    }
                }
            }

            @Override
            public void onAdFailed(final OffersOS.AdNetwork adNetwork, final String response, final String error) {
                if (!done) {
                    done = true;
                    log.info("Failed to show video");
                    resumeVwMusic();
                    app.getEvents().post(new AdResultEvent("ad_video", adPlacement, false, null));
                    // A failure without an error string still posts the failed result but shows no
                    // dialog.
                    if (error != null) {
                        showAdError(error);
                    }
                }
            }
        }, true, adPlacement, event.attempts);
    }

    /**
     * Inner, non-static class, so each instance is created through a handler; the fourth field
     * receives the platform response on video success and null in every other call here.
     */
    public class AdResultEvent extends Event {
        public final String type;
        public final String placement;
        public final boolean success;
        public final String errorMessage;

        public AdResultEvent(final String type, final String placement, final boolean success, final String errorMessage) {
            super();
            // A null type is rejected through Preconditions.checkNotNull; placement and the
            // message may be null.
            this.type = Preconditions.checkNotNull(type);
            this.placement = placement;
            this.success = success;
            this.errorMessage = errorMessage;
        }
    }
}
