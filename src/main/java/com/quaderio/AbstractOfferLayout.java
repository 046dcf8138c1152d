/*
 * Base for cash shop offer layouts: it holds the purchases config, a map from purchase buttons to
 * their overlay tables, and the offer factories that a purchase screen registers itself on as
 * listener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.PurchasesConfig;

abstract public class AbstractOfferLayout extends BaseLayout {
    protected final PurchasesConfig config = App.getPurchasesConfig();
    final private int level = 1;
    /**
     * Links each purchase button to the table drawn over it; the purchase screen puts its spinner
     * in that table and clears it again.
     */
    protected ObjectMap<Button, LayoutTable> overlays = new ObjectMap<Button, LayoutTable>();
    protected String priceSuffix = "";
    protected Actor topRightActor;
    protected CashShopView manager;
    PurchaseButtonBinder listener;
    Array<SaleOfferFactory> offers;
    Button pressedButton;

    /**
     * Stores the listener and passes it to every offer already built; offers added after this call
     * don't receive it from here.
     */
    public void setListener(CashShopPurchaseScreen listener) {
        this.listener = listener;
        if (this.offers != null) {
            for (final SaleOfferFactory offer : offers) {
                offer.setListener(listener);
            }
        }
    }

    abstract void attachListener(CashShopPurchaseScreen listener);

    abstract LayoutTable createExtraContent();
}
