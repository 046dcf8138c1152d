/*
 * Interaction screen factory that always opens the cash shop on its PREMIUM tab. It ignores the
 * interaction argument and passes a new PurchasesConfig and the app's CashShopData manager.
 */
package com.quaderio;

import com.quaderio.currency.PurchasesConfig;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopScreen;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopTabLayout;
import com.quaderio.vw.interactions.Interaction;

/** Provides the CashShopScreen for interactions */
public class CashShopScreenProvider implements InteractionScreenHandler.ScreenFactory {
    @Override
    public BaseScreen create(Interaction argument) {
        return new CashShopScreen(new PurchasesConfig(), App.getManager(CashShopData.class), CashShopTabLayout.CashShopTab.PREMIUM);
    }
}
