/*
 * Declares one hook tying a currency package and purchase reference to a button.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.currency.PurchasesConfig;

public interface PurchaseButtonBinder {
    void bindPurchase(PurchasesConfig.CurrencyPackage currencyPackage, BillingApi.PurchaseRef purchaseRef, Button android);
}
