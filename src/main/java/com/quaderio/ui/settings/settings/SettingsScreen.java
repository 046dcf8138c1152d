/*
 * Builds the settings screen from two parts: a layout driven by a config whose account, connect,
 * referral and invite flags are read from app managers at construction, and a controller that
 * receives each button action. Every key-bound handler forwards straight to the matching
 * controller method. Connection events refresh the controller's state and then re-run layout, so
 * the screen follows sign-in changes.
 */
package com.quaderio.ui.settings.settings;

import com.quaderio.PlayerSession;
import com.quaderio.App;
import com.quaderio.InviteManager;
import com.quaderio.SettingsConfig;
import com.quaderio.SettingsController;
import com.quaderio.SettingsLayout;
import com.quaderio.app.AppUtils;
import com.quaderio.connect.common.AssociationResult;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.connect.google.GooglePlayOS;
import com.quaderio.referral.ReferralManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

@ScreenAnnotations.Prioritized
@ScreenAnnotations.InsertUtility
public class SettingsScreen extends ControllerScreen<SettingsController, SettingsController.View, SettingsLayout> {
    /**
     * Fills the flags on the config object the screen registry returns for this key. Each flag is
     * true exactly when the matching manager reports a non-null value, so a user with no invite
     * data gets hasInvite false.
     */
    private static SettingsConfig createConfig() {
        SettingsConfig config = (SettingsConfig) App.getScreenConfigs().get("screen.settings.config");
        config.hasAccount = App.getManager(PlayerSession.class).getUser() != null;
        // Connecting needs platform support plus either a stored session token or the ability to
        // play online; platform support alone leaves canConnect false.
        config.canConnect = App.getConfig().isConnectSupported() && (AppUtils.hasSessionToken() || AppUtils.canPlayOnline());
        config.hasReferral = App.getManager(ReferralManager.class).getReferralCode() != null;
        config.hasInvite = App.getManager(InviteManager.class).getInviteData() != null;
        return config;
    }

    public SettingsScreen(App app) {
        this(app, createConfig());
    }

    /**
     * Lets a caller pass a prepared config, which skips the manager lookups in createConfig.
     */
    public SettingsScreen(App app, SettingsConfig config) {
        super(new SettingsController(app), new SettingsLayout(config));
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    private void onClose() {
        controller.close();
    }

    @ScreenAnnotations.RequiredKeys(keys = "connect")
    private void onConnect() {
        controller.connect();
    }

    @ScreenAnnotations.RequiredKeys(keys = "contact")
    private void onContact() {
        controller.contact();
    }

    /**
     * Runs for any of the listed connect-flow screens, association results or shutdown events. The
     * controller re-reads the connection first, so the layout pass that follows rebuilds from the
     * new state.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = { GoogleConnectScreen.GoogleConnectStartScreen.class, GoogleConnectScreen.GoogleConnectConfirmScreen.class, GoogleConnectScreen.GoogleConnectErrorScreen.class, AssociationResult.CompleteEvent.class, AssociationResult.Failure.class, AppUtils.ShutdownEvent.class })
    private void onGoogleConnected() {
        controller.onConnectionChanged();
        layout();
    }

    /**
     * Only re-runs layout, without asking the controller to re-read anything, when the listed
     * sign-in event arrives.
     */
    @ScreenAnnotations.ThreadedCall(listener = GooglePlayOS.SignedInEvent.class)
    private void onGooglePlayDisconnected() {
        layout();
    }

    @ScreenAnnotations.RequiredKeys(keys = "help")
    private void onHelp() {
        controller.help();
    }

    @ScreenAnnotations.RequiredKeys(keys = "logout")
    private void onLogout() {
        controller.logout();
    }

    @ScreenAnnotations.RequiredKeys(keys = "manage")
    private void onManage() {
        controller.manage();
    }

    @ScreenAnnotations.RequiredKeys(keys = "redeem")
    private void onRedeem() {
        controller.redeem();
    }

    @ScreenAnnotations.RequiredKeys(keys = "options")
    private void onOptions() {
        controller.options();
    }

    @ScreenAnnotations.RequiredKeys(keys = "retrieve")
    private void onRetrieve() {
        controller.retrieve();
    }

    @ScreenAnnotations.RequiredKeys(keys = "resetAppearance")
    private void onResetAppearance() {
        controller.resetAppearance();
    }
}
