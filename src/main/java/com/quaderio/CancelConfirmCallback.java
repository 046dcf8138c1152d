/*
 * Wraps a pending currency purchase as a Task whose execution denies that purchase.
 */
package com.quaderio;

final class CancelConfirmCallback implements Task {

    private final CurrencyPurchaseFlow.PendingCurrencyPurchase callback;

    private CancelConfirmCallback(CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        this.callback = callback;
    }

    /**
     * CurrencyPurchaseFlow passes this as both the No button and the close action.
     */
    static Task supply(CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        return new CancelConfirmCallback(callback);
    }

    @Override
    public void execute() {
        callback.onDenied();
    }
}
