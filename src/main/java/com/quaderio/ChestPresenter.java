/*
 * Drives the chest popup. ChestModel turns one chest slot into the tasks its buttons run (open,
 * miss, unlock, ad video) and an unlock-price text. The presenter then picks which buttons and
 * texts its ChestDisplay shows, based on the slot state and the model's two ad-eligibility checks.
 * Each user action calls refreshScreen first and then runs the matching model task, and
 * Task.Functions.run can be handed a null task here. Ad results come back through onAdResult,
 * which empties the slot on success, lifts the input block and refreshes.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OffersOS;
import com.quaderio.player.items.Price;
import com.quaderio.quests.Quest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.chest.ChestManager;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.util.TimeUtils;

public class ChestPresenter extends ControllerBase<ChestDisplay> {
    /**
     * Holds the per-slot actions and texts the presenter reads. The slot constructor fills them,
     * and the no-argument constructor leaves every field at its default, including a null slot.
     */
    public static class ChestModel {
        public ChestSlotData slot;
        public String unlockPrice;
        public int freeChests;
        public Task openAction;
        public Task missAction;
        public Task adVideoAction;
        public Task unlockAction;

        public ChestModel(ChestSlotData slot) {
            this.slot = Preconditions.notNull(slot);
            // Filled for every slot regardless of state. A non-null value makes onAttach take the
            // countdown/price branch ahead of the DISPLAY and unlock-button branches.
            unlockPrice = App.getManager(ChestManager.class).getAnotherUnlockText();
            missAction = () -> App.getManager(ChestManager.class).removeChest(slot);
            // Before posting, rewrites slot.action.type to match the ad type chosen for the
            // video-chest location, so later handlers see which kind of ad was served. A slot
            // without an action does nothing.
            adVideoAction = () -> {
                if (slot.action != null) {
                    switch(App.getManager(AdvertisementManager.class).selectAdType(AdvertisementManager.AdServeLocation.VIDEO_CHEST)) {
                        case INTERSTITIAL:
                            slot.action.type = "ad_interstitial";
                            break;
                        case NO_AD:
                            slot.action.type = "ad_none";
                            break;
                        default:
                            slot.action.type = "ad_video";
                            break;
                    }
                    App.getEventBus().post(new GoActionInitiatedEvent(slot.action, null, null, 15) {
                        {
                            // Ad-eligible slots get a callback that builds the open popup with the
                            // reward's ad network. Otherwise the event carries openAction, which
                            // is read when this task runs and so already reflects the switch below
                            // (null for DISPLAY).
                            if (canOpenWithAd(slot) || canHurryWithAd(slot)) {
                                callback = (reward) -> Task.Functions.run(slot.createOpenPopup((OffersOS.AdNetwork) reward));
                            } else {
                                context = openAction;
                            }
                        }
                    });
                }
            };
            // This is the default open task. The switch then adds an unlock task only for LOCKED
            // slots and drops the open task for DISPLAY slots, so unlockAction stays null in every
            // other state.
            openAction = slot.createOpenPopup(null);
            switch(slot.getState()) {
                case LOCKED:
                    unlockAction = () -> App.getManager(ChestManager.class).unlockChest(slot);
                    break;
                case DISPLAY:
                    openAction = null;
                    break;
                default:
                    break;
            }
        }

        public ChestModel() {
        }

        /**
         * True only for UNLOCKED slots of an active VIP player when the remote flag is on. It is
         * the mirror of canOpenWithAd, which needs a non-VIP player.
         */
        private boolean canHurryWithAd(ChestSlotData slot) {
            if (slot.getState() != ChestManager.SlotState.UNLOCKED) {
                return false;
            }
            if (!PlayerUtils.getVipStats().active) {
                return false;
            } else {
                return RemoteConfig.CHEST_AD_HURRY.getBoolean();
            }
        }

        /**
         * VIDEO slots always qualify. LOCKED slots qualify only for non-VIP players with the
         * remote flag on, and every other state returns false.
         */
        private boolean canOpenWithAd(ChestSlotData slot) {
            if (slot.getState() == ChestManager.SlotState.VIDEO) {
                return true;
            }
            if (slot.getState() != ChestManager.SlotState.LOCKED) {
                return false;
            }
            if (PlayerUtils.getVipStats().active) {
                return false;
            }
            return RemoteConfig.CHEST_AD_OPEN.getBoolean();
        }
    }

    private ChestModel model;

    public ChestPresenter(ChestModel model) {
        this.model = Preconditions.notNull(model);
    }

    /**
     * Refreshes before running the miss task, which asks the chest manager to remove this slot.
     */
    public void missChest() {
        Log.logVerboseObject("Missing out on the chest");
        refreshScreen();
        Task.Functions.run(model.missAction);
    }

    public void openWithCurrency(final LayoutScreen screen, final AnimatedSpendButton button) {
        Log.logVerboseObject("Attempting to open chest");
        // Currency and cost are read from the slot at tap time. The spend animation and open task
        // run only after approval; denial leaves the popup unchanged.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.fromId(model.slot.currencyType), model.slot.getCurrencyCost()) {
            @Override
            public void onApproved() {
                button.animateSpend(screen, () -> {
                    refreshScreen();
                    Task.Functions.run(model.openAction);
                });
            }

            @Override
            public void onDenied() {
            }
        });
    }

    public void confirmOpen() {
        refreshScreen();
        Task.Functions.run(model.openAction);
    }

    public void unlockChest() {
        Log.logVerboseObject("Attempting to unlock chest");
        // Resets the slot's wait time before refreshing, then runs the unlock task, which is null
        // unless the slot was LOCKED when the model was built.
        model.slot.resetWaitTime();
        refreshScreen();
        Task.Functions.run(model.unlockAction);
    }

    public void openWithAd() {
        Log.logVerboseObject("Attempting to open chest by playing an ad video");
        // Logs the rewarded-ad load request before the ad task posts its event.
        TrackingManager.track("client_ad,rewarded,request_load");
        Task.Functions.run(model.adVideoAction);
    }

    @Override
    public void onAttach() {
        // Nothing is drawn until a display is attached.
        if (state != null) {
            ChestSlotData slot = model.slot;
            state.setBackground(slot.backgroundUrl);
            state.setChestContent(slot.largeChestUrl);
            if (slot.guaranteedRewards != null) {
                // When the slot has no reward text, falls back to the localized rewards header
                // followed by a colon.
                state.setRewards(slot.guaranteedRewards, slot.rewardText != null ? slot.rewardText : String.format("%s:", Strings.REWARDS_HEADER));
            }
            if (slot.possibleRewards != null) {
                state.setPossibleRewards(slot.possibleRewards);
            }
            // Branch order decides the buttons: OPEN first, then ad-openable slots, then the
            // countdown/price case, then DISPLAY, and finally the timed unlock button.
            if (slot.getState() == ChestManager.SlotState.OPEN) {
                state.showOpenButton();
            } else if (model.canOpenWithAd(slot)) {
                ChestDisplay.ChestButtonConfig firstButton = new ChestDisplay.ChestButtonConfig();
                firstButton.label = Strings.DECLINE;
                firstButton.action = this::missChest;
                ChestDisplay.ChestButtonConfig secondButton = new ChestDisplay.ChestButtonConfig();
                secondButton.icon = new ImageWidget(SkinAssets.loadDrawable("ui/chests/playVideo.png"));
                secondButton.label = Strings.OPEN;
                secondButton.action = this::openWithAd;
                secondButton.showSpinner = true;
                state.setButtons(firstButton, secondButton);
            } else if (slot.getState() == ChestManager.SlotState.UNLOCKED || model.unlockPrice != null || slot.getState() == ChestManager.SlotState.PURCHASE) {
                if (slot.getState() == ChestManager.SlotState.LOCKED && model.unlockPrice != null) {
                    state.setCountdownText(model.unlockPrice);
                } else if (slot.getState() != ChestManager.SlotState.PURCHASE) {
                    // Passes refreshScreen as the countdown's task and a producer that re-reads
                    // the slot cost, so the hurry amount follows the current cost.
                    state.showCountdown(slot.waitTime, slot.totalWaitTime, this::refreshScreen, () -> model.slot.getCurrencyCost());
                }

                Price hurryPrice = new Price(Currency.CurrencyType.fromId(slot.currencyType), slot.getCurrencyCost());
                // VIP players with the remote flag get a paid open button plus a video open
                // button; everyone else sees only the hurry price.
                if (model.canHurryWithAd(slot)) {
                    ChestDisplay.ChestButtonConfig firstButton = new ChestDisplay.ChestButtonConfig();
                    firstButton.label = Strings.OPEN;
                    firstButton.action = this::confirmOpen;
                    firstButton.price = hurryPrice;
                    ChestDisplay.ChestButtonConfig secondButton = new ChestDisplay.ChestButtonConfig();
                    secondButton.label = Strings.OPEN;
                    secondButton.icon = new ImageWidget(SkinAssets.loadDrawable("ui/chests/playVideo.png"));
                    secondButton.action = this::openWithAd;
                    secondButton.showSpinner = true;
                    state.setButtons(firstButton, secondButton);
                } else {
                    state.showHurryPrice(hurryPrice);
                }
            } else if (slot.getState() == ChestManager.SlotState.DISPLAY) {
                state.showOkayButton();
            } else {
                // The wait time is in seconds and is handed to the formatter in milliseconds: 3600
                // becomes 3,600,000.
                state.showUnlockButton(Strings.unlockIn(TimeUtils.TimeStyle.EXTRA_SHORT.format(slot.totalWaitTime * 1000)));
            }


            state.setTitle(slot.popupTitle, slot.popupSubtitle);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = AdRewardHandler.AdResultEvent.class)
    private void onAdResult(AdRewardHandler.AdResultEvent event) {
        // Ignores the callback when there is no event or the slot has no ad action.
        ChestSlotData slot = model.slot;
        Quest.GoInfo action = slot.action;
        if (event == null || action == null) {
            return;
        }
        // The placement filter applies only when the action type is the ad_video literal and a
        // placement is set; other types accept any event.
        if (action.type == "ad_video") {
            if (action.placement != null && !action.placement.equals(event.placement)) {
                return;
            }
        }
        // A failed ad leaves the slot as it is but still unblocks input and refreshes, so the user
        // can choose again.
        if (event.success) {
            app.getManager(ChestManager.class).setSlotState(slot, ChestManager.SlotState.EMPTY);
        }
        state.setInputBlocked(false);
        refreshScreen();
    }
}
