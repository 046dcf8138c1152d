/*
 * Drives the set-login view. startSetLogin passes true to setSubmitEnabled and sends the entered
 * name through SetLoginAPI; the outcome arrives as a LoginFailedEvent or LoginSucceededEvent
 * through the ThreadedCall handlers. Failure passes false and shows the event's message. Success
 * clears the error, stores the new login on the user, posts a PlayerUpdateEvent and refreshes the
 * screen.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.setlogin.SetLoginAPI;
import com.quaderio.user.User;

public class SetLoginPresenter extends ControllerBase<SetLoginView> {

    public void startSetLogin() {
        state.setSubmitEnabled(true);
        SetLoginAPI.setLogin(state.getEnteredName());
    }

    @ScreenAnnotations.ThreadedCall(listener = SetLoginAPI.LoginFailedEvent.class)
    private void onSetLoginError(SetLoginAPI.LoginFailedEvent e) {
        state.setSubmitEnabled(false);
        state.setError(e.message);
    }

    @ScreenAnnotations.ThreadedCall(listener = SetLoginAPI.LoginSucceededEvent.class)
    private void onSetLoginSuccess(SetLoginAPI.LoginSucceededEvent e) {
        state.setError(null);
        final User user = App.getModules().getUser();
        user.setLogin(e.response.login);
        app.getEvents().post(new PlayerSession.PlayerUpdateEvent(user));
        refreshScreen();
    }

    @Override
    public void onAttach() {
    }
}
