/*
 * Turns gold_sale server popups into a sale popup. When purchases are enabled, the popup map is
 * parsed into SalePopupData, and a SalePopupScreen with a resume transition is posted for display.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.sale.SalePopupData;
import com.quaderio.ui.popups.sale.SalePopupScreen;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

public class GoldSaleHandler extends ManagedListener {
    /**
     * The sale data parsed most recently; it is replaced on each gold_sale event that gets
     * through.
     */
    private SalePopupData popupData;

    public GoldSaleHandler(final App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onGoldSaleEvent(final ServerPopupEvent event) {
        if (event.popup.type.equals("gold_sale")) {
            // With in-app purchases disabled the event is dropped, and popupData keeps its
            // previous value.
            if (!App.getConfig().isPurchasesEnabled()) {
                log.verbose("Preventing gold_sale icon, disabled IAPs");
                return;
            }
            popupData = new Json().fromObject(SalePopupData.class, event.popup.map);

            app.getEvents().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(new SalePopupScreen(popupData), new ResumeTransition())));
        }
    }
}
