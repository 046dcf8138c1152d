/*
 * Connects a Facebook login to the current account by filling the hooks of OAuthConnectScreen with
 * Facebook texts, the Facebook login call and a Facebook credential reset. Outcomes leave the
 * screen as events posted on the app event bus: one on cancel, one from createUtilityBar, and one
 * carrying the error and message on a connect failure.
 */
package com.quaderio.connect.facebook.ui;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/**
 * This screen logs in with Facebook to connect it to the current account.
 */
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class FacebookConnectScreen extends OAuthConnectScreen {
    public static class FacebookConnectStartScreen extends Event {
    }

    public static class FacebookConnectConfirmScreen extends Event {
    }

    /**
     * Posted by onConnectError; the no-argument constructor gives a null error and an empty
     * message.
     */
    public static class FacebookConnectErrorScreen extends Event {
        public LoginUtils.OAuthConnectError error;
        public String message;

        @SuppressWarnings("unused")
        public FacebookConnectErrorScreen() {
            this(null, "");
        }

        public FacebookConnectErrorScreen(LoginUtils.OAuthConnectError error, String message) {
            this.error = error;
            this.message = message;
        }
    }

    public FacebookConnectScreen(OAuthErrorPolicy errorPolicy) {
        super(Strings.AZ, errorPolicy);
    }

    @Override
    public String getUserId() {
        return Strings.cPc;
    }

    @Override
    public String getErrorMessage() {
        return Strings.cPb;
    }

    @Override
    public BaseScreen getReturnScreen() {
        // Returns a new instance that shares this screen's error policy.
        return new FacebookConnectScreen(errorPolicy);
    }

    @Override
    public void onCanceled() {
        App.getEventBus().post(new FacebookConnectStartScreen());
    }

    @Override
    public void createUtilityBar() {
        App.getEventBus().post(new FacebookConnectConfirmScreen());
    }

    @Override
    public void onConnectError(LoginUtils.OAuthConnectError error, String message) {
        App.getEventBus().post(new FacebookConnectErrorScreen(error, message));
    }

    @Override
    public void onRetry() {
        // Retry clears the stored Facebook credentials and the OS Facebook state so the next login
        // starts over.
        App.getCredentials().resetFacebook();
        App.getOs().getFacebook().reset();
    }

    @Override
    public void startLogin() {
        // Hands the listener from createListener to the Facebook login.
        LoginUtils.loginFacebook(createListener());
    }
}
