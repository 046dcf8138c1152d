/*
 * Drives the revive popup between a game context, a SaveMeView and the server. The constructor
 * fixes the mode from the context: challenge, failed challenge, out of stamina, star mode. View
 * callbacks then route through close, time-up and option selection: a purchase passes through the
 * currency purchase flow, an ad through the advertisement manager, and both end in submitSaveMe,
 * whose reply either resumes play through a SaveMeState or offers a retry dialog. The flags
 * closeVisible, expired, confirmPending and pendingRetry are shared guards: closing waits for the
 * remote-configured delay, and give-up, resume and new selections are ignored while an option is
 * pending.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.api.StatusCode;
import com.quaderio.app.AppUtils;
import com.quaderio.currency.Currency;
import com.quaderio.currency.api.SaveMeAPI;
import com.quaderio.dance.app.saveme.SaveMeView;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.net.http.APIResponse;
import com.quaderio.platform.OffersOS;
import com.quaderio.player.items.Price;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.vw.api.Reward;

/** Controller for the SaveMe popup */
public class SaveMeController extends ControllerBase<SaveMeView> {
    private final SaveMeContext saveMeContext;
    private final boolean isChallenge;
    private final boolean hasFailedChallenge;
    private final boolean outOfHealth;
    private final boolean fromRetry;
    private final boolean starMode;

    private boolean closeVisible;
    private boolean expired;
    private boolean confirmPending;

    private SaveMeView.SaveMeOption pendingRetry;

    /**
     * These static accessors are read by the anonymous SaveMeRequest initializer in submitSaveMe,
     * which names the controller instance explicitly.
     */
    public static SaveMeContext getContext(SaveMeController c) {
        return c.saveMeContext;
    }

    public static boolean isOutOfHealth(SaveMeController c) {
        return c.outOfHealth;
    }

    public static boolean isExpired(SaveMeController c) {
        return c.expired;
    }

    public SaveMeController(SaveMeContext saveMeContext, boolean fromRetry) {
        super(Preconditions.checkNotNull(saveMeContext).game.getApp());
        this.saveMeContext = saveMeContext;
        // A challenge counts only with at least one entry; a failed challenge additionally needs
        // progress that is not all successful.
        this.isChallenge = saveMeContext.challenge != null && saveMeContext.challenge.getChallenges().size() > 0;
        this.hasFailedChallenge = isChallenge && !saveMeContext.challengeProgress.allSuccessful();
        // Without a Stamina service the game is never out of health; with one, stamina of 0 or
        // less counts.
        this.outOfHealth = saveMeContext.game.getService(Stamina.class) != null && saveMeContext.game.getService(Stamina.class).getStamina() <= 0;
        this.fromRetry = fromRetry;
        this.starMode = saveMeContext.game.isStarMode();

        log.infof("Initialized SaveMeController. isOutOfHealth=%b, hasFailedChallenge=%b, isChallenge=%b", outOfHealth, hasFailedChallenge, isChallenge);
    }

    /**
     * Used before the close confirmation so the ad option is usable and ticking stops while the
     * dialog is up.
     */
    public void enableButtons() {
        if (state != null) {
            state.setAdEnabled(true);
            state.setBusy(false);
        }
    }

    /** Handles and routes the successful selection of any option */
    public void selectOption(final SaveMeView.SaveMeOption option) {
        // Clearing confirmPending lets resumeTimer work again after a confirmation choice; the
        // pendingRetry check then drops a second selection, such as a double tap, while the first
        // is in flight.
        confirmPending = false;
        if (pendingRetry != null) {
            log.infof("Ignoring retry attempt; pendingRetry = %s", pendingRetry);
            return;
        }

        pendingRetry = option;
        // pendingRetry is set first because setBusy reads it to decide whether the spinner goes on
        // the video button; setBusy(false) leaves it set.
        setBusy(false);
        if (option == SaveMeView.SaveMeOption.PURCHASE) {
            purchaseRevive();
        } else if (option == SaveMeView.SaveMeOption.WATCH_AD && saveMeContext.offer.isVideoAvailable()) {
            watchAd();
        } else {
            // Any other case, such as WATCH_AD with no video available, returns to the ticking
            // state, and setBusy(true) also clears the pending option just stored.
            setBusy(true);
        }
    }

    @Override
    public void onAttach() {
        // Without an attached view there is nothing to set up; a popup that is neither out of
        // health nor a challenge is rejected as an invalid state.
        if (state == null) {
            return;
        }

        if (!outOfHealth && !isChallenge) {
            throw new IllegalStateException("Save Me must be either out of health or challenge");
        }

        state.setState(saveMeContext.game);
        // Until this delay elapses closeVisible stays false, so onCloseClicked and giveUp do
        // nothing.
        state.setTimer((float) RemoteConfig.SAVE_ME_CLOSE_BUTTON_DELAY.getDouble(), () -> closeVisible = true);
        state.setBusy(true);
        trackEvent("save_me,start");
    }

    public void onCloseClicked() {
        if (!closeVisible) {
            return;
        }
        // Once expired, or with video retry turned off, closing gives up directly instead of
        // offering the video confirmation.
        if (!expired && SaveMeContext.videoRetryEnabled) {
            confirmVideoRetry();
        } else {
            giveUp(true);
        }
    }

    /** Closes the save me popup */
    void giveUp(boolean refreshScreen) {
        if (!closeVisible) {
            log.info("Ignoring give up attempt; close is not visible");
            return;
        }
        if (pendingRetry != null) {
            log.infof("Ignoring give up attempt; pendingRetry = %s", pendingRetry);
            return;
        }

        // With skipGameOver set, the game screen stays open and no results are submitted; only
        // tracking and the lives event below still run.
        if (!saveMeContext.skipGameOver) {
            app.getStages().runAfter(() -> {
                if (saveMeContext.game.getAnalytics() != null) {
                    saveMeContext.game.getAnalytics().loadResults(saveMeContext.game, saveMeContext.result).accept((Task.Consumer1<GdxMap<String, Object>>) map -> log.info("Submitted game over"));
                }
            });
            app.getStages().close(saveMeContext.game.getScreen(), new InstantEvent());
        }
        // refreshScreen is true for a user give-up and false when reached from onTimeUp, which
        // picks the tracked event.
        trackEvent(refreshScreen ? "save_me,give_up" : "save_me,timeout");
        // For lives, the event reports the new level as current plus the clamped cost: with 2
        // lives and a cost of 1 it posts new 3 and old 2.
        int amount = CurrencyUtils.clampToCapacity(saveMeContext.game.getAppearance().getCost(), saveMeContext.game.getAppearance().getCurrencyType());
        if (amount > 0 && saveMeContext.game.getAppearance().getCurrencyType() == Currency.CurrencyType.LIVES) {
            int current = app.getCurrencyManager().getCurrency(Currency.CurrencyType.LIVES);
            app.getEvents().post(new Currency.CurrencyLevelChanged(Currency.CurrencyType.LIVES, amount + current, current));
        }
        refreshScreen();
    }

    public void resumeTimer() {
        if (state == null) {
            return;
        }

        // The timer is not restarted under an open confirmation, during an in-flight option, or
        // after expiry.
        if (expired || pendingRetry != null || confirmPending) {
            log.infof("Ignoring resume; pendingRetry = %s, expired = %b", pendingRetry, expired);
            return;
        }
        log.info("Resuming timer");
        state.setAdEnabled(false);
        state.setBusy(true);
    }

    public void onTimeUp(boolean confirmExit) {
        log.info("Time's up!");
        confirmPending = false;
        boolean showGameOver = true;
        // Time-up avoids an immediate game over only when video retry is enabled, the appearance
        // costs lives and a video is available; with star progress in star mode the game exits as
        // a WIN instead.
        if (SaveMeContext.videoRetryEnabled && saveMeContext.game.getAppearance().getCurrencyType() == Currency.CurrencyType.LIVES && saveMeContext.offer.isVideoAvailable()) {
            final GameContext gameContext = saveMeContext.game;
            showGameOver = false;
            if (starMode && gameContext.getService(StarProgressTracker.class).getTotalStars() > 0) {
                gameContext.getStatistics().getStateMachine().enter(new ExitState(new GameOverState(GameResult.Type.WIN, null, null)));
                refreshScreen();
            } else {
                // Setting expired makes later closes give up directly, is sent with the request,
                // and forces keepPlaying to true on success.
                expired = true;
                if (state != null) {
                    state.setBusy(false);
                    state.showError();
                }
                trackEvent(confirmExit ? "save_me,give_up" : "save_me,timeout");
            }
        }

        if (showGameOver) {
            giveUp(false);
        }
    }

    private void confirmVideoRetry() {
        // The confirmation needs a positive stone cost, an available video and the remote flag;
        // its negative choice ends as a time-up, and its positive choice selects the ad option.
        if (getRetryCost() > 0 && saveMeContext.offer.isVideoAvailable() && RemoteConfig.END_GAME_CLOSE_CONFIRM.getBoolean()) {
            enableButtons();
            // Set after enableButtons so resumeTimer ignores resumes while the dialog is shown.
            confirmPending = true;
            app.getOsInstance().showConfirmation(Strings.saveMeCloseConfirmTitle, Strings.saveMeCloseConfirmMessage(getRetryCost()), Strings.saveMeCloseConfirmNegative, Strings.saveMeCloseConfirmPositive, () -> onTimeUp(true), () -> {
                trackEvent("save_me,video_confirm");
                selectOption(SaveMeView.SaveMeOption.WATCH_AD);
            });
        } else {
            onTimeUp(true);
        }
    }

    /**
     * b true returns to idle ticking: ads are disabled, pendingRetry is cleared and the screen
     * relaid; b false keeps the pending option and renders. isWatchAd is read before pendingRetry
     * can be cleared.
     */
    private void setBusy(boolean b) {
        if (state != null) {
            boolean isWatchAd = pendingRetry != null && pendingRetry == SaveMeView.SaveMeOption.WATCH_AD;
            state.setOptions(b, isWatchAd);
            state.setAdEnabled(!b);
            state.setBusy(b);
            if (b) {
                pendingRetry = null;
                screen.layout();
            } else {
                screen.render();
            }
        }
    }

    private void onSaveMeResponse(APIResponse response) {
        // A null response comes from onFailure in submitSaveMe and takes the retry branch.
        if (response != null && response.statusCode == StatusCode.SUCCESS.value) {
            log.info("Save Me succeeded");
            trackEvent("save_me,complete");
            // Replacing the context's offer makes later price reads, such as the spend animation,
            // use the server's new offer.
            final SaveMeOffer result = SaveMe.load(response.map);
            saveMeContext.offer = result;
            saveMeContext.game.setScoreboard(result);
            // Next thresholds are applied only when the key is present and the save concerns a
            // challenge rather than plain lost health.
            if (!outOfHealth || hasFailedChallenge) {
                if (response.map.a("challenge_next_thresholds")) {
                    saveMeContext.challengeProgress.setNextThresholds(response.map.g("challenge_next_thresholds"));
                }
            }

            // Only the plain out-of-health case gives false: out of health, no failed challenge,
            // not from a retry and not expired; any of those otherwise gives true.
            final boolean keepPlaying = !outOfHealth || hasFailedChallenge || fromRetry || expired;
            saveMeContext.game.getStatistics().getStateMachine().enter(new SaveMeState(keepPlaying));
            log.infof("Completed Save Me with option = %s", pendingRetry);
            // Cleared only after success so selectOption accepts new options again.
            pendingRetry = null;
            refreshScreen();
        } else {
            log.infof("Save Me failed for option = %s", pendingRetry);
            // Retry clears pendingRetry and calls selectOption with the same option.
            final SaveMeView.SaveMeOption failedOption = pendingRetry;
            app.getOsInstance().showConfirmation(Strings.connectionErrorTitle, Strings.connectionErrorMessage, Strings.cancel, Strings.retry, () -> setBusy(true), () -> {
                pendingRetry = null;
                selectOption(failedOption);
            });
        }
    }

    private int getRetryCost() {
        // The stones of the game's rewards take precedence. Otherwise the cost is the stones
        // collected during play.
        if (saveMeContext.game.getRewards() != null && countStones(saveMeContext.game.getRewards().getAll()) > 0) {
            // For example, rewards holding 5 stones give 5; with no reward stones, collected
            // entries of 3 and 2 stones give 5.
            return countStones(saveMeContext.game.getRewards().getAll());
        }

        int collected = 0;
        for (CollectedRewards.Entry entry : saveMeContext.game.getCamera().getCollectedRewards()) {
            if (entry.reward.type.equals("stones")) {
                collected += entry.reward.amount;
            }
        }
        return collected;
    }

    private void purchaseRevive() {
        log.info("Checking for save me currency");
        // Denial returns to ticking and clears the pending option; approval submits with no ad
        // network, which marks a purchase, and then plays the spend animation through the view.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(saveMeContext.offer.getPrice()) {
            @Override
            public void onDenied() {
                log.info("Purchase canceled");
                trackEvent("save_me,buy,cancel");
                setBusy(true);
            }

            @Override
            public void onApproved() {
                log.info("Purchase continued, submitting to server");
                trackEvent("save_me,buy,spend");
                submitSaveMe((String) null);
                if (state != null) {
                    state.dismiss();
                }
            }
        });
    }

    private void submitSaveMe(final String adNetwork) {
        log.infof("Ad completed; submitting Save Me to server w/ adNetwork=%s", adNetwork);
        // label appears only in the log lines of the listener below.
        String label = adNetwork != null ? String.format("%s Ad Save Me", adNetwork) : "Purchased Save Me";
        app.currentApiClient().send(new SaveMeAPI.SaveMeRequest() {
            {
                event_id = getContext(SaveMeController.this).eventId;
                out_of_health = isOutOfHealth(SaveMeController.this);
                expired = isExpired(SaveMeController.this);
                final Price price = getContext(SaveMeController.this).offer.getPrice();
                // Without a price the currency and amount fields are left at the request's own
                // defaults.
                if (price != null) {
                    currency = price.currency.getId();
                    amount = price.amount;
                }
                ad_network = adNetwork;
            }
        }, APIResponse.class, new ApiClient.ResponseListener<SaveMeAPI.SaveMeRequest, APIResponse>() {
            @Override
            public void onFailure(SaveMeAPI.SaveMeRequest request, String errorMessage, int errorCode) {
                log.infof("%s request failed", label);
                onSaveMeResponse(null);
            }

            @Override
            public void onResponse(SaveMeAPI.SaveMeRequest request, APIResponse response) {
                log.infof("%s request succeeded", label);
                onSaveMeResponse(response);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private int countStones(Iterable<Reward> list) {
        int total = 0;
        for (Reward reward : list) {
            if (reward.type.equals("stones")) {
                total += reward.amount;
            }
        }
        return total;
    }

    private void trackEvent(final String eventName) {
        // In star mode the event name gets a ",stars" suffix with star counts and time to the next
        // star as parameters, so "save_me,start" is sent as "save_me,start,stars".
        if (starMode) {
            final StarProgressTracker starTracker = saveMeContext.game.getService(StarProgressTracker.class);
            TrackingManager.track(String.format("%s,stars", eventName), "stars_earned", String.valueOf(starTracker.getTotalStars()), "max_stars", String.valueOf(starTracker.getMaxStars()), "time_to_next",
                    String.valueOf(starTracker.getTimeToNextStar()));
        } else {
            TrackingManager.track(eventName);
        }
    }

    private void watchAd() {
        final AdvertisementManager tapjoyManager = app.findManager(AdvertisementManager.class);
        // When no advertisement manager is found, the method does nothing further.
        if (tapjoyManager != null) {
            // The manager picks the path: an interstitial, an immediate submit tagged "no_ad", or
            // for any other type a rewarded ad.
            switch (tapjoyManager.selectAdType(AdvertisementManager.AdServeLocation.SAVE_ME)) {
                case INTERSTITIAL:
                    tapjoyManager.showInterstitialPopup((reason, network) -> {
                        // A missing cached ad is tracked, with a "retry_" prefix after expiry, but
                        // the save is still submitted, tagged "no_cache" when no network is
                        // reported.
                        if (reason == AdvertisementManager.ClaimCompleteReason.NO_CACHED_ADS) {
                            trackEvent(String.format("save_me,%sno_cache", expired ? "retry_" : ""));
                        }

                        submitSaveMe(network != null ? network.toString() : "no_cache");
                    });
                    break;
                case NO_AD:
                    submitSaveMe("no_ad");
                    break;
                default:
                    app.findManager(AdvertisementManager.class).showRewardedAd(new AdOffersCallback() {

                        @Override
                        public void onAdEvent(OffersOS.AdNetwork network, String placement) {
                            submitSaveMe(network.toString());
                        }

                        @Override
                        public void onAdEvent(OffersOS.AdNetwork network, String placement, String status) {
                            // A not-cached status shows an error dialog whose action still submits
                            // the save as "no_cache"; any other status shows one that returns to
                            // ticking.
                            if (status.equals(Strings.adsNotCached)) {
                                trackEvent(String.format("save_me,%sno_cache", isExpired(SaveMeController.this) ? "retry_" : ""));
                                app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, status, () -> submitSaveMe("no_cache")));
                            } else {
                                app.getEvents().post(new AppUtils.DialogEvent(Strings.adErrorTitle, status, () -> setBusy(true)));
                            }
                        }
                    }, false);
                    break;
            }
        }
    }
}
