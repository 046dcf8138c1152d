/*
 * Signs the player into GameCircle and, once a GameCircle id is known, swaps itself for a
 * GameCircleAssociatingScreen. Sign-in success checks the id directly. The GameCircle ready event
 * and app resume events both refresh the player id through the manager and then check again. If no
 * id is available, an alert asks the player to try later and closes the screen; a sign-in failure
 * shows an alert and reports an error string to the callback. connectHandled and retryShown each
 * make their action happen once, and associating stops further resume handling after the swap.
 */
package com.quaderio.connect.amazon.ui;

import com.quaderio.App;
import com.quaderio.AppConfig;
import com.quaderio.Callback;
import com.quaderio.GameCircleApi;
import com.quaderio.GameCircleManager;
import com.quaderio.InstantEvent;
import com.quaderio.Preconditions;
import com.quaderio.connect.common.ui.ThirdPartyConnectScreen;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Helper screen used to get the Amazon API to "sign in"
 *
 */
@ScreenAnnotations.Reusable(enabled = true)
public class GameCircleConnectScreen extends ThirdPartyConnectScreen {
    /**
     * Required; the constructor rejects null. In this screen it receives only the connection
     * failure message.
     */
    private final Callback.Consumer1<Object> callback;

    private boolean connectHandled;
    private boolean retryShown;
    private boolean associating;

    public GameCircleConnectScreen(Callback.Consumer1<Object> callback) {
        // Desktop builds append a debug suffix to the title.
        super("Amazon GameCircle" + (AppConfig.isDesktop ? " connect DEBUG" : ""));
        this.callback = Preconditions.checkNotNull(callback);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        App.getOs().getGameCircle().signIn(new GameCircleApi.ReadyListener() {
            @Override
            public void onSuccess() {
                // The flag is set after the check runs, so a repeated success notification does
                // nothing.
                if (!connectHandled) {
                    startAssociationIfLoggedIn();
                    connectHandled = true;
                }
            }

            @Override
            public void onFailure() {
                log.errorFormat("GameCircleConnectScreen#onShowFailed");
                App.getOs().showAlert(Strings.errorTitle, "Could not connect to GameCircle", () -> GameCircleConnectScreen.this.close());
                // The callback is told of the failure right away, while closing waits until the
                // alert is dismissed.
                Callback.Invoker.accept(callback, "Could not connect to GameCircle");
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = GameCircleApi.GameCircleReadyEvent.class)
    private void onShowSucceeded() {
        onResumed();
    }

    @ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
    private void onResumeEvent() {
        onResumed();
    }

    private void startAssociationIfLoggedIn() {
        final String gameCircleId = App.getManager(GameCircleManager.class).getGameCircleId();
        log.errorFormat("gameCircleId=" + gameCircleId);
        if (gameCircleId != null) {
            log.errorFormat(" -> Now logged in, starting association");
            // Set before the stage transaction so that resume or ready events arriving afterward
            // return early in onResumed.
            associating = true;
            // Removal and addition commit as one transaction with instant transitions. The new
            // screen gets a null callback, so its outcome does not reach this screen's callback.
            App.getStageManager()
                    .remove(this, new InstantEvent())
                    .add(null, new GameCircleAssociatingScreen(null), new InstantEvent())
                    .commit();
        } else {
            // The alert shows at most once per screen instance, even though ready and resume
            // events can reach this repeatedly.
            if (!retryShown) {
                retryShown = true;
                App.getOs().showAlert("Amazon GameCircle", "Try again when you have logged into Amazon GameCircle", () -> close());
            }
        }
    }

    private void onResumed() {
        // Don't do anything while the association is in progress
        if (associating) {
            return;
        }
        log.traceCall("onResumed");
        // On platforms without GameCircle support, resumes and ready events do nothing.
        if (App.getOs().getGameCircle().isSupported()) {
            // The id is refreshed first and the check runs in the completion, so it sees the
            // updated id.
            App.getManager(GameCircleManager.class).updatePlayerId(() -> {
                startAssociationIfLoggedIn();
            });
        }
    }
}
