/*
 * Connects the current player's progress to an Apple account: activation starts Apple sign-in, and
 * the returned token is sent with the player's user id as an AppleConnectRequest. A successful
 * response marks Apple as connected, records the returned udid and a user if needed, posts
 * LoginComplete and closes. A failed request is routed by its status code: ALREADY_CONNECTED leads
 * to the logout screen with a rebuilt request, and any other code shows a retry dialog. Sign-in
 * errors also show that dialog and close. Retrying signs out and opens a new instance of this
 * screen.
 */
package com.quaderio.connect.apple;

import com.quaderio.ConnectResults;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.AppleSignInManager;
import com.quaderio.BaseScreen;
import com.quaderio.FadeInTransition;
import com.quaderio.LogEvents;
import com.quaderio.LoginApi;
import com.quaderio.PlayerSession;
import com.quaderio.Preconditions;
import com.quaderio.api.StatusCode;
import com.quaderio.connect.common.ui.ThirdPartyConnectScreen;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.login.requests.LoginEmailRequest;
import com.quaderio.saveprogress.SaveProgressManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.ui.settings.serviceconnect.ServiceConnectScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

/**
 * Handles the connect flow to connect player current progress to an account through apple
 *
 */

@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
public class AppleConnectScreen extends ThirdPartyConnectScreen {
    private final App services;
    private AppleSignInManager appleLogin;

    /** Creates a new connect screen for Apple login provider */
    public AppleConnectScreen(App services) {
        super(Strings.localize(Strings.appleConnectTitle));
        this.services = Preconditions.checkNotNull(services);
        // Marks this connect flow with the APPLE save-progress method.
        setSaveProgressMethod(SaveProgressManager.SaveProgressMethod.APPLE);
        // Looked up once; every later sign-in, sign-out, Apple id and connected-state call goes
        // through this instance.
        appleLogin = services.findManager(AppleSignInManager.class);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        startAppleLogin();
    }

    /** Start a apple login flow */
    private void startAppleLogin() {
        appleLogin.signIn(token -> {
            services.getEvents().post(new LogEvents.Message(String.format("Apple login success, %s", token)));
            // The user id is read from the current player session when sign-in succeeds, and the
            // token is sent as the authorization code.
            connectApple(services.findManager(PlayerSession.class).getUser().userId, token);
        }, error -> {
            // The dialog is shown before this screen closes, so its retry opens a new screen
            // instead of reusing this one.
            showError(error);
            close();
        });
    }

    /** Show error popup and retry when clicked */
    private void showError(String error) {
        // Retry signs out first so the next sign-in starts over, then adds a new
        // AppleConnectScreen with a fade-in transition.
        ConfirmationScreen.onDone().setTitle(Strings.errorDialogTitle).setMessage(error).setIgnoreButtons(true).setYesButton(Strings.retry, () -> {
            appleLogin.signOut();
            App.getStageManager().transaction().add(null, new AppleConnectScreen(services), new FadeInTransition()).commit();
        }).setNoButton(Strings.cancel).show();
    }

    /** Navigate to the logout screen */
    private void openLogoutScreen(LoginApi.LoginFailure failure) {
        final BaseScreen screen = (BaseScreen) App.getScreenFactory().create("screens.logout", failure);
        // Finds an open ServiceConnectScreen by exact class. When one exists, the logout screen
        // replaces it sliding left; otherwise the logout screen slides up.
        final ServiceConnectScreen serviceConnectScreen = (ServiceConnectScreen) services.getStages()
                .getScreens()
                .l().c(s -> s.getClass() == ServiceConnectScreen.class)
                .b();
        if (serviceConnectScreen != null) {
            WidgetUtils.replaceScreen(serviceConnectScreen, screen, Direction.LEFT);
        } else {
            WidgetUtils.slideScreen(screen, Direction.UP);
        }
    }

    /** Server response handler */
    private void handleLoginResponse(String userId, LoginEmailRequest.LoginResponse response) {
        // Example: a response carrying ALREADY_CONNECTED builds a request with a null code and the
        // signed-in Apple id, attaches client info and the response, and wraps it as a
        // LoginFailure for the logout screen. Any other status shows response.error in the retry
        // dialog.
        if (response.statusCode == StatusCode.ALREADY_CONNECTED.value) {
            AppleConnectRequest request = new AppleConnectRequest(userId, null, appleLogin.getAppleId());
            request.client_info = services.getOsInstance().getClientInfo();
            request.response = response;
            openLogoutScreen(new LoginApi.LoginFailure(request, response.statusCode, false));
        } else {
            showError(response.error);
        }
        // Closes on both branches, after the logout navigation or the error dialog has been
        // started.
        close();
    }

    /** Connect request to associate the player to apple account */
    private void connectApple(final String userId, final String authorizationCode) {
        services.currentApiClient().send(new AppleConnectRequest(userId, authorizationCode, null), LoginEmailRequest.LoginResponse.class, new ApiClient.ApiListener<AppleConnectRequest, LoginEmailRequest.LoginResponse>() {
            @Override
            public void onFailure(AppleConnectRequest request, String errorMessage, int statusCode) {
                // The outcome is read from the response attached to the request, not from the
                // callback's message or code arguments.
                handleLoginResponse(userId, request.response);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(AppleConnectRequest request, LoginEmailRequest.LoginResponse response) {
                appleLogin.setConnected(true);
                // Treat the response as a NotRegistered response.
                response.statusCode = StatusCode.NOT_REGISTERED.value;

                // The udid and user are recorded only when the server returned a user id. A User
                // is created only if none exists yet, so an existing user is kept.
                if (response.user_id != null) {
                    Log.logVerboseFormat("setUDID(%s)", response.udid);
                    services.getUserCredentials().setUdid(response.udid);

                    if (App.getModules().getUser() == null) {
                        final User user = new User(response.user_id);
                        user.setLogin(response.login);
                        App.getModules().setUser(user);
                    }
                }

                // LoginComplete is posted whether or not a user id came back.
                services.getEvents().post(new ConnectResults.LoginComplete());
                Log.logVerboseObject("Connection Successful, published LoginComplete Event");
                close();
            }
        }
        );
    }
}
