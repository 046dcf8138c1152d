package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.player.items.Price;

/**
 * Spending in-game currency through {@link CurrencyPurchaseFlow}, with the callback names that the
 * party screens use.
 */
public final class PurchaseFlow {
    private PurchaseFlow() {
    }

    /**
     * A spend of currency. Approval hands on to onConfirmed, and denial to onDeclined and then
     * onCancelled, so a request overrides whichever names it uses.
     */
    public abstract static class PurchaseRequest extends CurrencyPurchaseFlow.PendingCurrencyPurchase {
        public PurchaseRequest(Price price) {
            super(price);
        }

        public PurchaseRequest(Currency.CurrencyType currency, int amount) {
            super(currency, amount);
        }

        @Override
        public void onApproved() {
            onConfirmed();
        }

        public void onConfirmed() {
        }

        @Override
        public void onDenied() {
            onDeclined();
        }

        public void onDeclined() {
            onCancelled();
        }

        public void onCancelled() {
        }
    }

    /** Runs the request once the player can spend its amount, offering a refill or the store first. */
    public static void start(PurchaseRequest request) {
        CurrencyPurchaseFlow.ensureSpendable(request);
    }
}
