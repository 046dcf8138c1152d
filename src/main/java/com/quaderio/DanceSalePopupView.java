package com.quaderio;

public interface DanceSalePopupView extends ControllerBase.ControllerState {
    /**
     * Called by the controller to switch off both the purchase and close buttons.
     */
    void disableButtons();

    /**
     * Called by the controller once a purchase attempt has ended.
     */
    void onRefresh();

}
