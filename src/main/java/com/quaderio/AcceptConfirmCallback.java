/*
 * Wraps a pending currency purchase as a Task whose execution approves that purchase.
 */
package com.quaderio;

final class AcceptConfirmCallback implements Task {

    private final CurrencyPurchaseFlow.PendingCurrencyPurchase callback;

    private AcceptConfirmCallback(CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        this.callback = callback;
    }

    /**
     * CurrencyPurchaseFlow passes this as the accept action of its spend confirmation.
     */
    static Task supply(CurrencyPurchaseFlow.PendingCurrencyPurchase callback) {
        return new AcceptConfirmCallback(callback);
    }

    @Override
    public void execute() {
        callback.onApproved();
    }
}
