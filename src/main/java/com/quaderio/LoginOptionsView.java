/*
 * Declares the view contract a presenter uses to hand the list of login options to its screen.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.saveprogress.SaveProgressManager;

public interface LoginOptionsView extends ControllerBase.ControllerState {
    public void setLoginOptions(Array<SaveProgressManager.SaveProgressOption> loginOptions);
}
