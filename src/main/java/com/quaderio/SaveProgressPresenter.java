/*
 * Presenter for the login-options view. On attach it builds one array from data.rewardedOptions,
 * passing otherOptions to it only when that is non-null, and hands the array to the view. When the
 * player picks an option, it refreshes the screen and posts a ConnectOptionEvent for that option.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.saveprogress.SaveProgressManager;

public class SaveProgressPresenter extends ControllerBase<LoginOptionsView> implements SaveProgressManager.SaveProgressOptionListener {
    private final SaveProgressManager.SaveProgressData data;

    public SaveProgressPresenter(App app, SaveProgressManager.SaveProgressData data) {
        super(app);
        this.data = Preconditions.checkNotNull(data);
    }

    @Override
    public void onOptionSelected(SaveProgressManager.SaveProgressOption option) {
        refreshScreen();
        app.getEvents().post(new SaveProgressManager.ConnectOptionEvent(option));
    }

    @Override
    public void onAttach() {
        Array<SaveProgressManager.SaveProgressOption> combined = data.rewardedOptions.b();
        if (data.otherOptions != null) {
            combined.a(data.otherOptions);
        }
        state.setLoginOptions(combined);
    }
}
