/*
 * Callback contract through which offer widgets ask to buy a package with the tapped button, or to
 * show a sale popup.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

public interface OfferPurchaseListener {
    public void purchaseOffer(OfferPackage op, Button button);
    public void showSale(final DanceSalePopupData data);
}
