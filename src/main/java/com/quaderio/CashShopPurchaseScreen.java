/*
 * Presenter that drives purchases on a cash shop layout. It picks the layout by currency, becomes
 * the layout's purchase listener, and takes a tapped package through spinner, spend check, coin
 * animation and billing flow. Handlers on the event bus react to billing, shop and currency events
 * by redoing the layout or rewiring the buttons. The pressed button and the clicked offer are kept
 * from the tap until the result, so the spinner can be cleared and the earn animation placed. A
 * callback, if one is given, runs after a completed purchase and closes the screen, or is
 * cancelled on denial.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.platform.OffersOS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.purchasing.OfferType;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;

public class CashShopPurchaseScreen extends ScreenPresenter<AbstractOfferLayout> implements PurchaseButtonBinder {
    /**
     * Chooses the layout, and decides whether a purchase must first spend PREMIUM currency.
     */
    private final Currency.CurrencyType currency;
    /**
     * Saved at tap time; awardCoins uses it with pressedButton to place the earn animation.
     */
    private BillingApi.PurchaseRef clickedOffer;
    private Button pressedButton;
    /**
     * Runs or is cancelled at most once, because both paths set it to null afterwards.
     */
    private EnergyActions.ActionHandler pendingCallback;
    private final CashShopView manager;
    /**
     * Set by the free-offer buttons just before showOffer; video sets it to null so the flag path
     * is taken.
     */
    private OffersOS.AdNetwork adNetwork;

    /**
     * PREMIUM builds a GoldPurchaseScreen, and CHIPS asks the screen factory for "cashshop.screen"
     * and casts the result. Any other currency gets a CurrencyScreen.
     */
    public CashShopPurchaseScreen(final LayoutScreen<?> parent, final Currency.CurrencyType currency, final PurchasesConfig config, final CashShopView manager, EnergyActions.ActionHandler callback) {
        super(currency == Currency.CurrencyType.PREMIUM ? new GoldPurchaseScreen(config, manager) : currency == Currency.CurrencyType.CHIPS ? (AbstractOfferLayout) App.getScreenFactory().create(
                "cashshop.screen", config, manager) : new CurrencyScreen(config, manager), parent);
        this.currency = currency;
        this.manager = manager;
        this.pendingCallback = callback;
    }

    /**
     * An OFFER with a known network registers that network together with a close action. Anything
     * else sets the offer flag with a callback that relayouts on either ad event, success or
     * error.
     */
    public void showOffer(OfferType type) {
        if (type == OfferType.OFFER && adNetwork != null) {
            OfferAdBridge.registerAdNetwork(adNetwork, createCloseAction());
        } else {
            OfferAdBridge.applyOfferFlag(new AdOffersCallback() {
                @Override
                public void onAdEvent(OffersOS.AdNetwork network, String source) {
                    screen.refreshLayout();
                }

                @Override
                public void onAdEvent(OffersOS.AdNetwork network, String source, String error) {
                    screen.refreshLayout();
                }
            }, false);
        }
    }

    @Override
    public void initLayout() {
        // Reaches only the offers built so far; free-offer buttons are hooked later, when ShopTab
        // arrives.
        this.view.setListener(this);
        addBonusListeners();
    }

    /**
     * Non-PREMIUM packages are paid in PREMIUM. The cost is checked on a later frame, and only on
     * approval does the spinner show and the spend animation play before billing starts. PREMIUM
     * packages go straight to billing and are tracked.
     */
    @Override
    public void bindPurchase(final PurchasesConfig.CurrencyPackage currencyPackage, final BillingApi.PurchaseRef purchaseRef, final Button button) {
        // Must be stored first, because resetButton, awardCoins and startPurchase read these
        // fields later.
        this.pressedButton = button;
        this.clickedOffer = purchaseRef;
        Log.logVerboseObject("Old coordinates: " + button.b(new Vector2(button.H() / 2, button.u() / 2)));
        screen.render();
        if (currency != Currency.CurrencyType.PREMIUM) {
            // postRunnable runs the spend check on the render thread before a later frame, not
            // inside this tap handler.
            Gdx.app.postRunnable(() ->
                            CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.PREMIUM, currencyPackage.getCost()) {
                        @Override
                        public void onDenied() {
                            // A denied spend only relayouts; no spinner has been shown yet, so
                            // there is nothing to clear.
                            screen.layout();
                        }

                        @Override
                        public void onApproved() {
                            showSpinner(button);
                            final Vector2 buttonPos = button.b(new Vector2(button.H() / 2, button.u() / 2));
                            Log.logVerboseObject("Displaying at coordinates: " + buttonPos);
                            // startPurchase runs only once the spend animation has finished.
                            CurrencyAnimator.showAnimationAt(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, buttonPos, () -> {
                                startPurchase(currencyPackage, purchaseRef);
                            });
                        }
                    })
            );
        } else {
            showSpinner(button);
            startPurchase(currencyPackage, purchaseRef);
            TrackingManager.track("cash_shop,gold,tap", "package_id", currencyPackage.getPackageId());
        }
    }

    @Override
    public Actor createFooterActor() {
        return new LayoutTable() {
            {
                add(view.topRightActor).b(115, 60);
            }
        };
    }

    /* add listeners to bonus */
    private void addBonusListeners() {
        // Only the gold layout has bonus widgets; any other layout returns here.
        if (!(view instanceof GoldPurchaseScreen)) {
            return;
        }
        Log.logVerboseObject("Bonus listeners are being added. Bonus widgets count: " + ((GoldPurchaseScreen) view).getBonusWidgets().size);
        for (final BonusWidget bonusWidget : ((GoldPurchaseScreen) view).getBonusWidgets()) {
            // A tap presses the button and sends the claim through the manager, whose reply later
            // posts ShopTab and BannerTab.
            bonusWidget.getButton().a((Actor.a) () -> {
                screen.pressButton(bonusWidget.getButton());
                manager.showMessage(bonusWidget.getBonusId());
            });
        }
    }

    /* add listeners to free offers */
    private void addFreeListeners() {
        if (!(view instanceof GoldPurchaseScreen)) {
            return;
        }
        Log.logVerboseObject("Adding free listeners");
        ObjectMap<String, Button> free = ((GoldPurchaseScreen) view).getFreeMap();
        // Each handler captures its own key, so a click switches on that button's offer source.
        for (final String key : free.g()) {
            free.b(key).b(new ClickHandler() {
                @Override
                public void onClick() {
                    // Unknown keys do nothing. supersonic and ironsource both map to IRONSOURCE,
                    // and video takes the non-offer path.
                    switch (key) {
                        case "supersonic":
                        case "ironsource": {
                            adNetwork = OffersOS.AdNetwork.IRONSOURCE;
                            showOffer(OfferType.OFFER);
                            break;
                        }
                        case "video": {
                            adNetwork = null;
                            showOffer(OfferType.VIDEO);
                            break;
                        }
                        case "tapjoy": {
                            adNetwork = OffersOS.AdNetwork.TAPJOY;
                            showOffer(OfferType.OFFER);
                            break;
                        }
                        case "fyber": {
                            adNetwork = OffersOS.AdNetwork.FYBER;
                            showOffer(OfferType.OFFER);
                            break;
                        }
                        case "fan": {
                            adNetwork = OffersOS.AdNetwork.FAN;
                            showOffer(OfferType.OFFER);
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only for PREMIUM: the spinner is cleared at once, and after a scheduled delay of 2 the
     * screen relayouts and the layout's own pressedButton gets f(false).
     */
    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingFailureEvent.class)
    private void onBillingFailed() {
        Log.logVerboseObject("BillingFailed, currency=" + currency + " " + Currency.CurrencyType.PREMIUM);
        if (currency == Currency.CurrencyType.PREMIUM) {
            resetButton(pressedButton);
            Scheduler.schedule(new Scheduler.DisposeTask() {
                @Override
                public void run() {
                    screen.layout();
                    if (view.pressedButton != null) {
                        view.pressedButton.f(false);
                    }
                }
            }, 2);
        }
    }

    /**
     * Registered for BillingUnavailableEvent: for PREMIUM it runs awardCoins, and for every
     * currency it redoes the layout.
     */
    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingUnavailableEvent.class)
    private void onBillingSuccess() {
        Log.logVerboseObject("BillingSuccessful, currency=" + currency + " " + Currency.CurrencyType.PREMIUM);
        if (currency == Currency.CurrencyType.PREMIUM) {
            awardCoins();
        }

        screen.refreshLayout();
    }

    @ScreenAnnotations.ThreadedCall(listener = CashShopView.DefaultTab.class)
    private void onCashShopUpdateFailed() {
        Log.logError("Cash shop update failed. Enabling screen.");
        screen.layout();
    }

    /**
     * Each shop update rewires the listeners on offers, bonus buttons and free buttons against the
     * widgets built for that update.
     */
    @ScreenAnnotations.ThreadedCall(listener = CashShopView.ShopTab.class)
    private void onSalesUpdated() {
        Log.logVerboseObject("Cash shop sales update");
        view.attachListener(this);
        addBonusListeners();
        addFreeListeners();
    }

    @ScreenAnnotations.ThreadedCall(listener = Currency.CurrencyChanged.class)
    private void onCurrencyChanged() {
        screen.refreshLayout();
    }

    /**
     * Counterpart of showSpinner: it passes false where showSpinner passes true and clears the
     * overlay that held the spinner. A null button is ignored, and a button without an overlay is
     * only logged.
     */
    private void resetButton(Button button) {
        if (button != null) {
            button.f(false);
            if (view.overlays.a(button)) {
                view.overlays.b(button).clearChildren();
            } else {
                Log.logVerboseObject("No spinner to hide: " + button);
            }
        }
    }

    /**
     * Optional key; only the gold layout has a nuggets button. It is pressed now and released on
     * the main queue once the trader request calls back.
     */
    @ScreenAnnotations.RequiredKeys(keys = "nuggetsButton", optional = true)
    private void onNuggetsButton() {
        if (!(view instanceof GoldPurchaseScreen)) {
            return;
        }
        screen.pressButton(((GoldPurchaseScreen) view).getNuggetsButton());
        CurrencyPurchaseRequests.requestNuggetTrader(() -> App.getStageManager().getMainQueue().post(() -> {
            screen.releaseButton(((GoldPurchaseScreen) view).getNuggetsButton());
        }));
    }

    /**
     * Casts screen to CashShopScreen, so this presenter must be hosted by one. After the reset it
     * resolves a pending popup, closes when some other popup is open, or else builds the utility
     * bar. A waiting callback then runs and the screen closes.
     */
    private void onPurchaseComplete() {
        if (currency != null && currency == Currency.CurrencyType.CHIPS) {
            ((CashShopScreen) screen).onDone();
        }
        Log.logVerboseObject("Purchase complete! Enabling buttons.");
        resetButton(pressedButton);
        screen.layout();
        if (((CashShopScreen) screen).getPendingPopup() != null) {
            ((CashShopScreen) screen).getPendingPopup().resolve();
        } else if (((CashShopScreen) screen).getActivePopup() != null) {
            // Force close the screen after a purchase if we have a non-pending popup active.
            screen.close();
        } else {
            ((CashShopScreen) screen).createUtilityBar();
        }
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
            screen.close();
        }
    }

    /**
     * The spinner goes into the overlay table registered for this button; a button with no overlay
     * is only logged.
     */
    private void showSpinner(Button button) {
        if (button != null) {
            button.f(true);
            if (view.overlays.a(button)) {
                view.overlays.b(button).add(Spinner.createDefault());
            } else {
                Log.logVerboseObject("No spinner to show: " + button);
            }
        }
    }

    /**
     * A successful purchase triggers a relayout after a short scheduled delay of .3.
     */
    @ScreenAnnotations.ThreadedCall(listener = CurrencyPurchaseFlow.PurchaseSucceededEvent.class)
    private void onPurchaseDelayed() {
        Scheduler.schedule(new Scheduler.DisposeTask() {
            @Override
            public void run() {
                screen.refreshLayout();
            }
        }, .3f);
    }

    /**
     * Close action used for ad networks: clears the pressed button's spinner and relayouts.
     */
    private Task createCloseAction() {
        return () -> {
            resetButton(pressedButton);
            screen.layout();
        };
    }

    @ScreenAnnotations.ThreadedCall(listener = CashShopView.BannerTab.class)
    private void onCashShopRefreshed() {
        screen.layout();
    }

    /**
     * Needs the button from bindPurchase: without one, no animation plays and onPurchaseComplete
     * is never reached. Completion waits until the earn animation, placed from the button and the
     * offer, has finished.
     */
    private void awardCoins() {
        if (pressedButton != null) {
            CurrencyAnimator.showAnimationAt(
                    CurrencyAnimator.createAnimation(currency),
                    CurrencyAnimation.CoinAnimationType.EARN,
                    SaleOfferFactory.computeTargetPosition(pressedButton, clickedOffer),
                    () -> {
                        onPurchaseComplete();
                    }
            );
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = CurrencyPurchaseRequests.NuggetTraderFailedEvent.class)
    private void onOffersUpdated() {
        screen.layout();
    }

    /**
     * The log line reads pressedButton, so bindPurchase must have set it. The pending purchase
     * carries the package amount in this screen's currency. Denial relayouts, clears the spinner
     * and cancels the callback; approval awards coins and relayouts.
     */
    private void startPurchase(final PurchasesConfig.CurrencyPackage cp, final BillingApi.PurchaseRef purchaseRef) {
        Log.logVerboseObject("LastClicked coordinates before purchase: " + pressedButton.b(new Vector2(pressedButton.H() / 2, pressedButton.u() / 2)));
        CurrencyPurchaseFlow.purchasePackage(currency, cp, purchaseRef, new CurrencyPurchaseFlow.PendingCurrencyPurchase(currency, cp.getAmount()) {
            @Override
            public void onDenied() {
                screen.layout();
                resetButton(pressedButton);
                if (pendingCallback != null) {
                    pendingCallback.cancel();
                    pendingCallback = null;
                }
            }

            @Override
            public void onApproved() {
                awardCoins();
                screen.refreshLayout();
            }
        });
    }
}
