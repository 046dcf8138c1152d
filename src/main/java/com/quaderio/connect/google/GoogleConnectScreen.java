/*
 * Connects a Google Play Games login to the current account by filling the OAuthConnectScreen
 * hooks, reusing the Facebook strings with the platform name swapped in. Cancel, createUtilityBar
 * and connect errors are reported on the app event bus, the last as a GoogleConnectErrorScreen
 * with error and message. Retry resets the Google credentials and signs in again.
 */
package com.quaderio.connect.google;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Event;
import com.quaderio.connect.common.ui.OAuthConnectScreen;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;

/**
 * This screen logs in with Google Play Games to connect it to the current account.
 */
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
public class GoogleConnectScreen extends OAuthConnectScreen {
    public static class GoogleConnectStartScreen extends Event {
    }

    public static class GoogleConnectConfirmScreen extends Event {
    }

    public static class GoogleConnectErrorScreen extends Event {
        public LoginUtils.OAuthConnectError error;
        public String message;

        /**
         * The no-argument form yields a null error and an empty message.
         */
        @SuppressWarnings("unused")
        public GoogleConnectErrorScreen() {
            this(null, "");
        }

        public GoogleConnectErrorScreen(LoginUtils.OAuthConnectError error, String message) {
            this.error = error;
            this.message = message;
        }
    }

    public GoogleConnectScreen(OAuthErrorPolicy errorPolicy) {
        super("Google Play Games", errorPolicy);
    }

    @Override
    public String getUserId() {
        // Replaces each "Facebook" in the shared Facebook string, so a text reading "Connect
        // Facebook" becomes "Connect Google Play Games".
        return Strings.cPc.replace("Facebook", "Google Play Games");
    }

    @Override
    public String getErrorMessage() {
        return Strings.cPb.replace("Facebook", "Google Play Games");
    }

    @Override
    public BaseScreen getReturnScreen() {
        // A new instance keeps the same error policy.
        return new GoogleConnectScreen(errorPolicy);
    }

    @Override
    public void onCanceled() {
        App.getEventBus().post(GoogleConnectStartScreen.class);
    }

    @Override
    public void createUtilityBar() {
        App.getEventBus().post(GoogleConnectConfirmScreen.class);
    }

    @Override
    public void onConnectError(LoginUtils.OAuthConnectError error, String message) {
        App.getEventBus().post(new GoogleConnectErrorScreen(error, message));
    }

    @Override
    public void onRetry() {
        App.getCredentials().resetGoogle();
        // Unlike the Facebook screen, retry starts a new sign-in on the OS Google Play service
        // right after clearing credentials.
        App.getOs().getGooglePlay().signIn();
    }

    @Override
    public void startLogin() {
        LoginUtils.loginGooglePlay(createListener());
    }
}
