/*
 * Standalone screen that pairs a DanceSalePurchaser controller with a DanceSalePopup view, both
 * built from the same sale data, and tracks each stage of the offer under its sale id. Closing by
 * the back key or the close button calls the optional callback's onDenied, so a caller waiting on
 * the purchase learns that it was declined. The purchase button hands both layout buttons to the
 * controller.
 */
package com.quaderio.ui.popups.sales.ui;

import com.quaderio.App;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.DanceSalePopup;
import com.quaderio.DanceSalePopupView;
import com.quaderio.DanceSalePurchaser;
import com.quaderio.DanceVIPEvents;
import com.quaderio.TrackingManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.popups.sale.DanceSalePopupData;

@ScreenAnnotations.Standalone
@ScreenAnnotations.LayerBounds
public class DanceSalePopupScreen extends ControllerScreen<DanceSalePurchaser, DanceSalePopupView, DanceSalePopup> {
    private final DanceSalePopupData data;
    /**
     * Null when built by the one-argument constructor, and every use checks for that.
     */
    private final CurrencyPurchaseFlow.PendingCurrencyPurchase callback;

    public DanceSalePopupScreen(DanceSalePopupData data) {
        this(data, null);
    }

    public DanceSalePopupScreen(DanceSalePopupData data, CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        super(new DanceSalePurchaser(data, callback), new DanceSalePopup(data));
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void handleBack() {
        // Back does nothing while layout.closeButton.c_() is true. Otherwise the screen handles
        // back, posts PopupClosed only if the controller is still active, and then reports denial.
        if (!layout.closeButton.c_()) {
            super.handleBack();
            if (controller.isActive()) {
                App.getEventBus().post(new DanceVIPEvents.PopupClosed());
            }
            if (callback != null) {
                callback.onDenied();
            }
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        TrackingManager.track("offer,did_show", "sale_id", data.saleId);
    }

    @Override
    public void create() {
        super.create();
        // Tracks will_show here and posts PopupShown, while did_show is tracked in onActivate.
        TrackingManager.track("offer,will_show", "sale_id", data.saleId);
        App.getEventBus().post(new DanceVIPEvents.PopupShown());
    }

    @ScreenAnnotations.RequiredKeys(keys = {"closeButton"})
    private void onDone() {
        TrackingManager.track("offer,miss_out", "sale_id", data.saleId);
        // The controller closes the popup before the callback hears of the denial.
        controller.close();
        if (callback != null) {
            callback.onDenied();
        }
    }

    @ScreenAnnotations.RequiredKeys(keys = {"purchaseButton"})
    private void onPurchaseButton() {
        TrackingManager.track("offer,purchase_start", "sale_id", data.saleId);
        // Both buttons go to the controller along with the purchase request.
        controller.purchase(layout.purchaseButton, layout.closeButton);
    }
}
