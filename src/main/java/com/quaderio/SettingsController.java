package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.platform.OS;
import com.quaderio.ui.registration.screen.avatarselect.AvatarSelectionScreen;
import com.quaderio.ui.settings.OptionsScreen;
import com.quaderio.ui.settings.recovery.RecoveryCodeScreen;
import com.quaderio.ui.settings.redeem.RedeemCode;
import com.quaderio.ui.settings.serviceconnect.ServiceConnectScreen;
import com.quaderio.user.User;
import com.quaderio.util.Direction;

/**
 * Controller of the settings screen: each button opens the screen or runs the app service that
 * does its job, and connection changes are passed on to the view.
 */
public class SettingsController extends ControllerBase<SettingsController.View> {

    public SettingsController(App app) {
        super(app);
    }

    @Override
    public void onAttach() {
    }

    /** Opens the service connect screen, with the account's own recovery code. */
    public void connect() {
        open(new ServiceConnectScreen(new ServiceConnectInfo(recoveryInfo()), true));
    }

    /** Mails support, with the app version and user id, at the address the platform config names, if there is one. */
    public void contact() {
        final OS os = App.getOs();
        final AppConfig config = App.getConfig();
        final String address = os.getConfig("SupportEmail");
        if (address != null) {
            // OS.logLegacyEvent is the platform's mail composer: subject, body, recipients.
            os.logLegacyEvent(config.getAppName() + " " + config.getAppVersion(), "user_id=" + AppUtils.getUserId(), address);
        }
    }

    /** Opens the help page the platform config names, if there is one. */
    public void help() {
        final String url = App.getOs().getConfig("HelpUrl");
        if (url != null) {
            App.getOs().openUrl(url);
        }
    }

    /** Logs out of the account and every social service, then goes back to the menu. */
    public void logout() {
        if (App.getConfig().isLogoutAllowed()) {
            AppUtils.logOut(true);
            AppUtils.returnToMenu();
        }
    }

    /** Opens the download manager. */
    public void manage() {
        open(new DownloadManagerScreen());
    }

    public void redeem() {
        open(new RedeemCode());
    }

    public void options() {
        open(new OptionsScreen());
    }

    /** Opens the recovery screen, which shows the account's own code and takes the code of another account. */
    public void retrieve() {
        open(new RecoveryCodeScreen(recoveryInfo()));
    }

    /** The account's recovery code is its session (the udid), which the server knows the account by. */
    private static RecoveryCodeInfo recoveryInfo() {
        return new RecoveryCodeInfo(App.getCredentials().getUdid());
    }

    /** Lets the player pick a premade avatar again and equips it. */
    public void resetAppearance() {
        open(new AvatarSelectionScreen(app, (gender, items, onDone) -> {
            final User user = App.getManager(PlayerSession.class).getUser();
            // A changed gender invalidates the user's current inventory.
            if (user != null && gender != user.getGender()) {
                user.clearInventory();
            }
            InventoryRequests.equipItemsFor(app, gender, Array.a(items));
            Action.Functions.run(onDone);
        }));
    }

    /** Passes the account and connect state, read again after a connection change, to the view. */
    public void onConnectionChanged() {
        if (state != null) {
            final boolean hasAccount = App.getManager(PlayerSession.class).getUser() != null;
            final boolean canConnect = App.getConfig().isConnectSupported() && (AppUtils.hasSessionToken() || AppUtils.canPlayOnline());
            state.setAccountState(hasAccount, canConnect);
        }
    }

    private void open(BaseScreen next) {
        app.getStages().push(getScreen(), next, new SlideInTransition(Direction.LEFT)).show();
    }

    /** What the settings screen shows for the controller. */
    public interface View extends ControllerBase.ControllerState {
        /** Shows logout only with an account, and connect only where connecting is possible. */
        void setAccountState(boolean hasAccount, boolean canConnect);
    }
}
