package com.quaderio;

/**
 * State contract of the VIP details screen, kept by its layout and driven by its controller.
 */
public interface VIPDetailsView extends ControllerBase.ControllerState {
}
