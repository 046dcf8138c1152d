/*
 * Full-screen sale popup that starts a premium-currency purchase when a package button is bound,
 * and closes when the sale's countdown ends or a purchase resolves. The expired and purchasing
 * flags set the timing. An expiry during a purchase puts off the close until the purchase is
 * denied, while approval closes at once. lastButton records the button that started a purchase.
 * Billing events that arrive through threaded calls either redo the layout or close the screen.
 */
package com.quaderio.ui.popups.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.App;
import com.quaderio.SalePopup;
import com.quaderio.CashShopData;
import com.quaderio.PurchaseButtonBinder;
import com.quaderio.BillingApi;
import com.quaderio.CurrencyPurchaseFlow;
import com.quaderio.Scheduler;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled=false)
@ScreenAnnotations.LayerBounds
public class SalePopupScreen extends LayoutScreen<SalePopup> implements PurchaseButtonBinder {
    /**
     * Set by the countdown listener once the sale runs out, and read when a denied purchase
     * decides whether to close.
     */
    private boolean expired = false;
    /**
     * True from the start of a purchase until it is denied, so an expired sale stays open while a
     * purchase is pending.
     */
    private boolean purchasing = false;
    private Button lastButton;
    /**
     * Always PREMIUM, so the PREMIUM checks in both billing handlers always pass.
     */
    private final Currency.CurrencyType currency = Currency.CurrencyType.PREMIUM;

    public SalePopupScreen(SalePopupData data) {
        super(new SalePopup(data));
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void onDone() {
        close();
    }

    @Override
    public void onLayoutCreated() {
        layout.setPurchaseListener(this);
        // When the countdown ends, the label shows the sale-ended text. The screen closes now
        // unless a purchase is pending, in which case onDenied closes it later.
        layout.setCountdownListener((label, timestamp) -> {
            label.setText(Strings.saleEnded);
            expired = true;
            if (!purchasing) {
                close();
            }
        });
    }

    @Override
    public void bindPurchase(PurchasesConfig.CurrencyPackage cp, BillingApi.PurchaseRef purchaseRef, Button b) {
        pressButton(b);
        final TextButton button = (TextButton) b;
        // The label text is saved so onDenied can restore it, and the button shows empty text
        // while the purchase runs.
        final String buttonText = button.aL();
        button.c("");
        lastButton = b;
        purchasing = true;

        CurrencyPurchaseFlow.purchasePackage(currency, cp, purchaseRef, new CurrencyPurchaseFlow.PendingCurrencyPurchase(currency, cp.getAmount()) {
            @Override
            public void onDenied() {
                // Undoes the pressed state, text and purchasing flag. If the sale expired in the
                // meantime, the cash shop data is reset as not loaded and the screen closes.
                SalePopupScreen.this.releaseButton(b);
                button.c(buttonText);
                purchasing = false;
                if (expired) {
                    App.get(CashShopData.class).resetLoaded();
                    SalePopupScreen.this.close();
                }
            }

            @Override
            public void onApproved() {
                closeWithAnimation();
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingFailureEvent.class)
    private void onBillingFailed() {
        Log.logVerboseObject("BillingFailed, currency=" + currency + " " + Currency.CurrencyType.PREMIUM);

        if (currency == Currency.CurrencyType.PREMIUM) {
            // The spinner dismissal and relayout run through a dispose task scheduled with a delay
            // of 2f rather than at once.
            Scheduler.schedule(new Scheduler.DisposeTask() {
                @Override
                public void run() {
                    Spinner.dismiss();
                    SalePopupScreen.this.layout();
                }
            }, 2f);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingUnavailableEvent.class)
    private void onBillingSucceeded() {

        Log.logVerboseObject("BillingSuccessful, currency=" + currency + " " + Currency.CurrencyType.PREMIUM);
        if (currency == Currency.CurrencyType.PREMIUM) {
            closeWithAnimation();
        }
        // Runs after closeWithAnimation as well, so the layout refreshes even on a closing screen.
        refreshLayout();
    }


    /**
     * Both branches close the screen. Only when a button was recorded is the cash shop data reset
     * first; the other branch just logs the null case.
     */
    private void closeWithAnimation() {
        if (lastButton != null) {
            App.get(CashShopData.class).resetLoaded();
            close();
        }
        else {
            Log.logVerboseObject("Last clicked button is null. Closing screen without CurrencyAnimation.");
            close();
        }

    }
}
