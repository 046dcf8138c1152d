package com.quaderio;

/**
 * The view of the out-of-energy popup, as its presenter sees it.
 */
public interface OutOfEnergyView extends ControllerBase.ControllerState {
    /** Enables or disables the request for energy. */
    void setRequestAllowed(boolean allowed);
}
