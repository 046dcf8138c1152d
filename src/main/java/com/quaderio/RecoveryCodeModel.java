package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.login.requests.LoginRecoveryRequest;
import com.quaderio.ui.util.Spinner;
import com.quaderio.user.User;

/**
 * Sends a recovery code to the server to log in to the account it belongs to. An accepted code
 * becomes the session, as WelcomeBackScreen does with a recovered login: the player of the reply
 * is the user, the login goes to the listeners of the login in progress, and the app starts again
 * at its main screen.
 */
public class RecoveryCodeModel extends ControllerBase<RecoveryCodeModel.RecoveryCodeListener> {
    /** The view of the recovery screen. */
    public interface RecoveryCodeListener extends ControllerBase.ControllerState {
        /** Shows the account's own recovery code. */
        void showCode(String code);

        /** Shows why a code was refused. */
        void showError(String message);
    }

    private final RecoveryCodeInfo info;

    public RecoveryCodeModel(RecoveryCodeInfo info) {
        super(App.getInstance());
        this.info = info;
    }

    /** Shows the account's own code once the screen's layout is built (its state is set before). */
    @Override
    public void onAttach() {
        if (info != null && info.code != null) {
            state.showCode(info.code);
        }
    }

    public void submit(String code) {
        final LoginRecoveryRequest request = new LoginRecoveryRequest();
        request.code = code;
        app.currentApiClient().send(request, LoginEmailRequest.LoginResponse.class, new ApiClient.ResponseListener<LoginRecoveryRequest, LoginEmailRequest.LoginResponse>() {
            @Override
            public void onResponse(LoginRecoveryRequest sent, LoginEmailRequest.LoginResponse response) {
                ThreadUtils.runOnMainThread(() -> {
                    App.getCredentials().setUdid(response.udid);
                    final User user = new User(response.user_id);
                    user.setLogin(response.login);
                    App.getModules().setUser(user);
                    Action.Functions.accept(LoginApi.getLoginListener(), response);
                    cancel();
                    AppUtils.enterMainScreen();
                });
            }

            @Override
            public void onFailure(LoginRecoveryRequest sent, String errorMessage, int statusCode) {
                Action.Functions.accept(LoginApi.getFailureListener(), new LoginApi.LoginFailure<>(sent, statusCode, false));
                ThreadUtils.runOnMainThread(() -> {
                    // The screen takes touches again (submit made it untouchable), as the name step does after a refusal.
                    if (getScreen() != null) {
                        getScreen().layout();
                    }
                    if (state != null) {
                        state.showError(errorMessage);
                    }
                });
            }

            @Override
            public void onFinished() {
                ThreadUtils.runOnMainThread(Spinner::dismiss);
            }
        });
    }

    /** Leaves the screen. */
    public void cancel() {
        close();
    }
}
