/*
 * Declares what a controller can ask its view to do: run a timer with a task, show game state,
 * choose which options to offer, toggle busy and ad states, show an error and dismiss.
 */
package com.quaderio.dance.app.saveme;

import com.quaderio.ControllerBase;
import com.quaderio.GameContext;
import com.quaderio.Task;

public interface SaveMeView extends ControllerBase.ControllerState {
    void setTimer(float endTime, Task task);

    void setState(GameContext gameContext);

    void setOptions(boolean free, boolean purchase);

    void setBusy(boolean busy);

    void setAdEnabled(boolean enabled);

    void showError();

    void dismiss();

    enum SaveMeOption {
        PURCHASE, WATCH_AD, GIVE_UP
    }
}
