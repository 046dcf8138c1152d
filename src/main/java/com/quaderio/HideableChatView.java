/*
 * A view contract with one hook for a presenter's hide callback.
 */
package com.quaderio;

public interface HideableChatView extends ControllerBase.ControllerState {
    void setHideListener(Task x);
}
