/*
 * Presenter for the offers tab. It wraps an OffersScreen view and registers itself as that view's
 * purchase listener. purchaseOffer sends real-money offers through the billing flow as a premium
 * GoldPackage, and sends virtual-currency offers through a spendability check followed by a sale
 * purchase request. Annotated methods react to shop-tab and billing events: one refreshes the
 * view, and the others restore the layout, disable the offer buttons and dismiss the spinner.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.PurchaseSalePackageRequest;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.player.items.Price;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.util.Direction;

public class OfferPurchaseScreen extends ScreenPresenter<OffersScreen> implements OfferPurchaseListener {

    public OfferPurchaseScreen(final LayoutScreen<?> screen, final PurchasesConfig config, final CashShopView mamanger) {
        super(new OffersScreen(mamanger), screen);
        // The presenter registers itself as the view's listener so offer widgets call back into
        // purchaseOffer and showSale.
        view.setListener(this);
    }

    @Override
    public void initLayout() {

    }

    @Override
    public void purchaseOffer(final OfferPackage op, final Button button) {
        screen.render();
        // A non-null iapCurrency marks a real-money offer, and every other offer is paid with the
        // virtual currency named in its data.
        if (op.data.iapCurrency != null) {
            this.view.setWidgetsExpanded(true);
            // The map feeds the GoldPackage constructor with price, android_id, sale and gold keys
            // taken from the offer.
            final ObjectMap<String, Object> map = new ObjectMap<String, Object>();
            map.put("price", op.data.iapCurrency.price);
            map.put("android_id", op.data.iapCurrency.androidId);
            map.put("sale", op.data.saleId);
            map.put("gold", op.data.iapCurrency.amount);
            final PurchasesConfig.GoldPackage package1 = new PurchasesConfig.GoldPackage(map);
            // The purchase is keyed by saleId and uniqueId: denial triggers a re-layout, and
            // approval shows a spinner bar on the tapped button.
            Gdx.b.postRunnable(() -> CurrencyPurchaseFlow.purchasePackage(Currency.CurrencyType.PREMIUM, package1, new BillingApi.PurchaseRef(op.data.saleId, op.data.uniqueId), new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.PREMIUM, op.data.iapCurrency.amount) {
                @Override
                public void onDenied() {
                    screen.layout();
                }

                @Override
                public void onApproved() {
                    Spinner.showBar(button);
                    screen.render();
                }

            }));
        } else {
            // The currency type is resolved from the offer's type id, and the cost comes from the
            // same data.
            Price price = new Price(Currency.CurrencyType.fromId(op.data.virtualCurrency.type), op.data.virtualCurrency.cost);
            CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(price) {
                @Override
                public void onDenied() {
                    screen.layout();
                }

                @Override
                public void onApproved() {
                    // After approval, the sale purchase request is sent, then a spend animation
                    // plays from the button, then the spinner is shown.
                    PurchaseSalePackageRequest.purchase(op.data.saleId, op.data.uniqueId);
                    CurrencyAnimator.showAnimation(CurrencyAnimation.createSource(op.data.virtualCurrency.type), CurrencyAnimation.CoinAnimationType.SPEND, button, null);
                    Spinner.showBar(button);
                    screen.render();
                }
            });
        }
    }

    @Override
    public void showSale(DanceSalePopupData danceSalePopupData) {
        // The sale popup screen comes from configs and slides up over the current screen.
        App.getStageManager().transition(screen, (BaseScreen) App.getConfigs().getValue("popup.screens.sale", danceSalePopupData, null), new SlideInTransition(Direction.UP)).finish();
    }

    @ScreenAnnotations.ThreadedCall(listener = CashShopView.ShopTab.class)
    private void registerWithManager() {
        view.onShow();
    }

    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingFailureEvent.class)
    private void onBillingFailed(BillingManager.BillingFailureEvent ignoredFailure) {
        Log.logVerboseObject("Billing failed");
        restoreScreen();
    }

    /**
     * Re-lays out the screen, passes false to every widget's setButtonsEnabled, and hides the
     * spinner.
     */
    private void restoreScreen() {
        screen.layout();
        this.view.setWidgetsExpanded(false);
        Spinner.dismiss();
    }

    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingUnavailableEvent.class)
    private void onBillingSucceeded(BillingManager.BillingUnavailableEvent ignoredSuccess) {
        Log.logVerboseObject("Billing successful");
        restoreScreen();
    }

}
