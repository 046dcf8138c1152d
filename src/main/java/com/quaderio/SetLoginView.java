package com.quaderio;

/**
 * A view that allows the user to set a login for their account
 */
public interface SetLoginView extends ControllerBase.ControllerState {
    /** Display an error message indicating problem with login */
    public void setError(String message);

    /** Enable/disable setting and cancelling login */
    public void setSubmitEnabled(boolean submitEnabled);

    /** Get the current login entered by the player */
    public String getEnteredName();
}
