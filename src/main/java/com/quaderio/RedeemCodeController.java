package com.quaderio;

/**
 * What the redeem code view shows for the controller.
 */
public interface RedeemCodeController extends ControllerBase.ControllerState {
    /** Shows the server's answer to a code; success tells a redeemed code from a refused one. */
    void showMessage(String message, boolean success);
}
