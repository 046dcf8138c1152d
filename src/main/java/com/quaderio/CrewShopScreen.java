/*
 * Presents the crew shop, turning offer and refresh clicks into CrewStore calls and store events
 * back into button and view updates. It registers itself as the layout's shopListener. Offer
 * payment takes one of three paths: premium goes through CurrencyPurchaseFlow approval, an
 * affordable non-premium cost plays a spend animation, and anything else shows a currency tip
 * popup. A refresh is paid the same way while the timer runs and is free when it has stopped.
 * Store events release pressed buttons and rebuild the view.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewShop;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.widget.CurrencyAnimation;

public class CrewShopScreen extends ScreenPresenter<CrewShopLayout> implements Task.Consumer1<CrewShopLayout.OfferHolder> {
    private final CrewStore crewService;

    public CrewShopScreen(Crew crew, LayoutScreen<?> screen) {
        super(new CrewShopLayout(crew), screen);
        crewService = App.getManager(CrewStore.class);
        // Set after the layout is built; this works because offer click listeners read the field
        // at click time.
        view.shopListener = this;
    }

    @Override
    public void accept(CrewShopLayout.OfferHolder item) {
        if (isPremium(item.offer.costType)) {
            purchaseOffer(item);
        } else if (App.getCurrency().hasCurrency(item.offer.costType, item.offer.costAmount)) {
            // Loyalty points play the loyalty animation and every other currency plays the stones
            // animation. The button is pressed and the offer sent only once the animation
            // finishes.
            CurrencyAnimator.showAnimation(item.offer.costType == Currency.CurrencyType.LOYALTY_POINTS ? new LoyaltyCurrencyAnimation() : new StonesCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, item.button, () -> {
                screen.pressButton(item.button);
                sendOffer(item.offer);
            });
        } else {
            showCurrencyTip(item.offer.costType);
        }
    }

    private boolean isPremium(Currency.CurrencyType currencyType) {
        return Currency.CurrencyType.PREMIUM == currencyType;
    }

    @ScreenAnnotations.RequiredKeys(keys = "loyaltyIcon")
    private void registerWithManager() {
        showCurrencyPopup(view.loyaltyType, false);
    }

    /*
     * Check the premium spend, then send the offer purchase to the manager
     */
    private void purchaseOffer(final CrewShopLayout.OfferHolder item) {
        // The button is pressed before approval and released in onDenied, so a declined premium
        // spend leaves no button stuck.
        screen.pressButton(item.button);

        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(item.offer.costType, item.offer.costAmount) {
            @Override
            public void onApproved() {
                CurrencyAnimator.showAnimation(CurrencyAnimator.createAnimation(item.offer.costType), CurrencyAnimation.CoinAnimationType.SPEND, item.button, () -> sendOffer(item.offer));
            }

            @Override
            public void onDenied() {
                screen.releaseButton(item.button);
            }
        });
    }

    private void sendOffer(CrewShop.OfferInfo offer) {
        crewService.purchaseOffer(offer);
    }

    @ScreenAnnotations.RequiredKeys(keys = "refreshButton")
    private void applyAnnotations() {
        final CrewShop shop = view.crew.get(CrewShop.class);
        // A running timer means this refresh costs currency. A premium cost goes through the
        // approval flow, and any other cost is checked against the balance. A stopped timer means
        // a free refresh.
        if (shop.refresh.seconds.isRunning()) {
            //purchase currency refresh
            if (Currency.CurrencyType.PREMIUM.equals(shop.refresh.costType)) {
                purchaseRefresh(shop);
            } else {
                refreshWithCost(shop);
            }
        } else {
            // Free refresh
            resetRefreshButton();
        }
    }

    private void resetRefreshButton() {
        screen.render();

        view.refreshButton.selectWithSpinner();
        // Passing null as the cost type matches refreshCost, which shows a null type when the cost
        // is zero.
        spendRefreshCurrency((Currency.CurrencyType) null);
    }

    @ScreenAnnotations.RequiredKeys(keys = "refreshIcon")
    private void onRefreshIconClicked() {
        showCurrencyPopup(view.refreshType, false);
    }

    private void purchaseRefresh(final CrewShop shop) {
        screen.render();

        // Premium refreshes need approval first; the gold animation runs, then the spinner, then
        // the store call.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(shop.refresh.costType, shop.refresh.costAmount) {
            @Override
            public void onApproved() {
                CurrencyAnimator.showAnimation(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, view.refreshButton, () -> {
                    view.refreshButton.selectWithSpinner();
                    spendRefreshCurrency(shop.refresh.costType);
                });
            }

            @Override
            public void onDenied() {
                screen.releaseButton(view.refreshButton);
            }
        });
    }

    @Override
    public void initLayout() {
    }

    private void refreshWithCost(CrewShop shop) {
        if (App.getCurrency().hasCurrency(shop.refresh.costType, shop.refresh.costAmount)) {
            // The button is only pressed when the balance covers the cost; otherwise the tip popup
            // offers to buy that currency.
            screen.pressButton(view.refreshButton);
            spendRefreshCurrency(shop.refresh.costType);
        } else {
            showCurrencyTip(shop.refresh.costType);
        }
    }

    private void spendRefreshCurrency(final Currency.CurrencyType costType) {
        crewService.refreshShop(costType);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ShopPurchaseFailed.class)
    private void onRefreshSuccess() {
        // Handles a failed offer purchase by passing null to releaseButton.
        screen.releaseButton((Button) null);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ShopPurchased.class)
    private void onRefreshFailed() {
        // Handles a completed offer purchase the same way; updated offers arrive separately
        // through ShopChanged.
        screen.releaseButton((Button) null);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ShopRefreshFailed.class)
    private void onRefreshButtonUpdated() {
        //clear refresh spinner
        screen.releaseButton(view.refreshButton);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ShopRefreshed.class)
    private void onRefreshDone() {
        //clear refresh spinner
        screen.releaseButton(view.refreshButton);

        // After a refresh the price may change, so the button is rebuilt from the current shop.
        view.updateRefreshButton();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.ShopChanged.class)
    private void onOfferUpdated(CrewStore.ShopChanged e) {
        // The event carries the new shop, which replaces the offer list and refresh title.
        view.updateShop(e.shop);
    }

    private void showCurrencyTip(Currency.CurrencyType type) {
        showCurrencyPopup(type, true);
    }

    /**
     * canBuy is false for plain icon taps and true when a cost cannot be paid.
     */
    private void showCurrencyPopup(Currency.CurrencyType currency, boolean canBuy) {
        ImageWidget icon = new ImageWidget(UiAssets.getUiRegion(CurrencyUtils.getCurrencyKey(currency)));
        icon.setScaling(Scaling.fit);
        final String title = currency == Currency.CurrencyType.LOYALTY_POINTS ? Strings.loyaltyPointsTitle : Strings.currencyTitle;
        // The body text key is "tooltip_" followed by the currency type's string form.
        final String body = Strings.get("tooltip_" + currency);
        PopupBase.ContentPopupBase popupBase = (PopupBase.ContentPopupBase) App.getNamedEntries().create("screens.reward.tool.tip.popup", title, icon, body);
        // The popup comes from a named entry factory; a null result means nothing is shown.
        if (popupBase != null) {
            App.getStageManager().pushScreen(null, new Popup(popupBase), new ResumeTransition()).show();
        }
    }
}
