/*
 * Screen listing third-party services to link; it registers itself as the view's Handler, so the
 * view reports presses here. A connect press goes to the controller with the chosen ConnectService
 * and a result callback. handleResult shows a confirmation dialog for most non-null results, logs
 * or stays silent for some, and does nothing on null. Closing cancels the controller and posts a
 * ServiceConnectExit event on the app event bus. Opening recovery swaps this screen for a recovery
 * code screen in the same fullscreen mode.
 */
package com.quaderio.ui.settings.serviceconnect;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.App;
import com.quaderio.Event;
import com.quaderio.InstantEvent;
import com.quaderio.DisplayFormatter;
import com.quaderio.Preconditions;
import com.quaderio.ScreenNode;
import com.quaderio.ServiceConnectInfo;
import com.quaderio.ServiceConnectModel;
import com.quaderio.ServiceConnectView;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.login.LoginUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.settings.recovery.RecoveryCodeScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.util.Direction;

/**
 * A UI for connecting third-party services to the account
 */
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
public class ServiceConnectScreen extends ControllerScreen<ServiceConnectModel, ServiceConnectModel.ServiceConnectController, ServiceConnectView> implements ServiceConnectView.Handler
{
    private final ServiceConnectInfo info;
    private final boolean showBack;

    public ServiceConnectScreen(ServiceConnectInfo info, boolean showBack)
    {
        super(new ServiceConnectModel(info, showBack), new ServiceConnectView());
        // The model has already been given info by this point, so a null info reaches
        // ServiceConnectModel before this check fails.
        this.info = Preconditions.checkNotNull(info);
        this.showBack = showBack;
        // Registered after super returns, so the view calls openRecoveryScreen and onConnect on
        // this screen.
        layout.setHandler(this);
    }

    @ScreenAnnotations.RequiredKeys(keys = "close")
    public void onDone()
    {
        // The controller is cancelled before the exit event is posted.
        controller.cancel();
        App.getEventBus().post(new ServiceConnectExit());
    }

    @Override
    public void openRecoveryScreen()
    {
        // instanceof also matches any subclass of FullscreenServiceConnectScreen.
        final boolean isFullscreen = this instanceof FullscreenServiceConnectScreen;
        // The fullscreen variant opens the fullscreen recovery screen, keeping both screens in the
        // same mode.
        // Replace: the recovery screen slides in over this screen's parent (opened over this one, it would leave
        // with it), then this screen is popped.
        App.getStageManager().push(((ScreenNode) getNode().getParent()).getScreen(), isFullscreen ? new RecoveryCodeScreen.FullscreenRecoveryCodeScreen(info.getRecoveryInfo()) : new RecoveryCodeScreen(info.getRecoveryInfo()), new SlideInFromScreenTransition(this, Direction.LEFT)).popScreen(this, new InstantEvent()).start();
    }

    @Override
    public void onConnect(ConnectService connectService, Button button)
    {
        // The pressed button is not passed on; the controller receives null as its second
        // argument.
        controller.connect(connectService, null, o -> handleResult(o));
    }

    private void handleResult(Object result)
    {
        // A null result shows no message and logs nothing.
        if (result != null)
        {
            // The exact class is compared rather than using instanceof, so only values whose class
            // is exactly OAuthConnectError take this branch.
            if (result.getClass() == LoginUtils.OAuthConnectError.class)
            {
                Log.logErrorFormat("onFailed error=%s", result);
                switch ((LoginUtils.OAuthConnectError) result)
                {
                    case ALREADY_CONNECTED:
                    case OAUTH_ERROR:
                        // no message is shown for these errors
                        break;
                    // A server error shows the same "Account Not Registered." text as
                    // NOT_REGISTERED.
                    case SERVER_ERROR:
                    case NOT_REGISTERED:
                        showMessage(DisplayFormatter.localize("Account Not Registered."), Strings.bks);
                        break;
                    default:
                        // Any other error kind shows its toString text as the dialog title.
                        showMessage(result.toString(), Strings.bks);
                        break;
                }
            }
            else if (result.getClass() == String.class && result.equals("Google connection cancelled"))
            {
                Log.logErrorArgs("GOOGLE CONNECT CANCELLED");
            }
            else
            {
                showMessage(Strings.Bc, Strings.bks);
            }
        }
        // This version locks nothing while connecting, so there is nothing to unlock here.
    }

    private void showMessage(String title, String closeText)
    {
        // The dialog gets a close text and a yes button, and no action is attached to either here.
        new ConfirmationScreen.ConfirmationBuilder().setCloseText(closeText).setTitle(title).setYesButton(Strings.zk).show();
    }

    @ScreenAnnotations.LayerBounds
    public static class FullscreenServiceConnectScreen extends ServiceConnectScreen
    {
        /**
         * This constructor is protected, and it always passes false for showBack.
         */
        protected FullscreenServiceConnectScreen(ServiceConnectInfo info)
        {
            super(info, false);
        }
    }

    /**
     * As a non-static inner class, each event holds a reference to the screen instance that
     * created it.
     */
    public class ServiceConnectExit extends Event
    {
    }
}
