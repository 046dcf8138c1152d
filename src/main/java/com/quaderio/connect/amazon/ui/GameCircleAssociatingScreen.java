/*
 * Runs one GameCircle account association attempt while the screen is shown. Activation starts it
 * through the GameCircle manager, and the outcome arrives later as an AssociationResult event
 * handled on a listener thread. A completion event closes the screen and runs the callback with no
 * argument. A failure event closes the screen, then offers a retry, shows an error alert, or
 * slides to the logout screen, and runs the callback with null unless it navigated away. The
 * associationHandled flag is the state shared between the failure handler and the retry path.
 */
package com.quaderio.connect.amazon.ui;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.Callback;
import com.quaderio.GameCircleManager;
import com.quaderio.DisplayFormatter;
import com.quaderio.LoginApi;
import com.quaderio.PopupReadiness;
import com.quaderio.Task;
import com.quaderio.TextCallback;
import com.quaderio.connect.common.AssociationResult;
import com.quaderio.connect.common.ui.ThirdPartyConnectScreen;
import com.quaderio.gen.Strings;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

/** Screen for handling account association with Amazon GameCircle. */
public class GameCircleAssociatingScreen extends ThirdPartyConnectScreen {
    /**
     * May be null; both result handlers check it before calling.
     */
    private final TextCallback callback;
    /**
     * Latches the first failure event of an association attempt so later failure events for that
     * attempt are ignored.
     */
    private boolean associationHandled;

    /** Creates a new GameCircleAssociatingScreen. */
    public GameCircleAssociatingScreen(TextCallback callback) {
        super(DisplayFormatter.localize("Amazon GameCircle"));
        this.callback = callback;
    }

    /** Starts the association when the screen is activated. */
    @Override
    public void onActivate() {
        super.onActivate();
        // Association begins on every activation, so each activation starts a fresh attempt.
        startAssociation();
    }

    /** Triggers the process of GameCircle account association for the player. */
    private void startAssociation() {
        log.traceCall("associate");
        final GameCircleManager gameCircleManager = App.getManager(GameCircleManager.class);
        // Without a known GameCircle id there is nothing to associate, so the screen closes and an
        // alert is shown instead of calling the manager; no callback runs on this path.
        if (gameCircleManager.getGameCircleId() == null) {
            close();
            App.getOs().showAlert(Strings.errorTitle, "GameCircle account is unknown", (Task) null);
        } else {
            // The result is not returned here; it comes back as a CompleteEvent or Failure event
            // handled below.
            gameCircleManager.associate();
        }
    }

    /** Reacts to the completion of an association with an Amazon GameCircle account. */
    @ScreenAnnotations.ThreadedCall(listener = AssociationResult.CompleteEvent.class)
    private void onAssociationComplete() {
        log.traceCall("onAssociationComplete");
        // Closes first, then notifies the caller through the argumentless run.
        close();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Called when association with Amazon GameCircle fails.
     * @param result the failed result of the logic
     */
    @ScreenAnnotations.ThreadedCall(listener = AssociationResult.Failure.class)
    private void onAssociationFailed(AssociationResult.Failure result) {
        log.traceCall("onAssociationFailed", result.result);
        if (associationHandled) {
            return;
        }
        // Set before any other work so that a failure event arriving during the alert or retry
        // prompt is dropped; only the retry action clears it.
        associationHandled = true;

        close();

        final AssociationResult reason = result.result;
        String text = result.message;
        // Example: a Failure with THIRD_PARTY_ALREADY_IN_USE and an empty message gets the default
        // text, falls through to the alert, and the callback then receives null.
        switch(reason) {
            case SUCCESS:
                // A Failure carrying SUCCESS is rejected by throwing rather than handled as a
                // failure.
                throw new IllegalStateException("SUCCESS");

            case ERROR:
                // ask to try again
                PopupReadiness.showRetry((Callback) null, () -> {
                    associationHandled = false;
                    startAssociation();
                });
                // Clearing text suppresses the error alert, because the retry prompt takes its
                // place; the callback still runs with null.
                text = null;
                break;

            case THIRD_PARTY_ALREADY_IN_USE:
                if (text == null || text.length() == 0) {
                    text = "This GameCircle account is already associated with another user";
                }
                break;

            case USER_ALREADY_ASSOCIATED:
                if (text == null || text.length() == 0) {
                    text = "This account is already associated with a different GameCircle account";
                }
                // The failure is recast as a login failure that carries the original request and
                // the USER_ALREADY_ASSOCIATED code, with the chosen text as its message.
                final LoginApi.LoginFailure loginFailure = new LoginApi.LoginFailure(result.request, AssociationResult.USER_ALREADY_ASSOCIATED.value, true);
                loginFailure.message = text;
                final BaseScreen screen = (BaseScreen) App.getScreenFactory().create("screens.logout", loginFailure);
                // Navigation happens only when the screen was created and the failure carries a
                // request; returning skips both the alert and the callback. Otherwise the text
                // falls through to the alert.
                if ((screen != null) && (result.request != null)) {
                    WidgetUtils.slideScreen(screen, Direction.LEFT);
                    return;
                }
                break;
        }

        if (text != null) {
            App.getOs().showAlert(Strings.errorTitle, text, (Task) null);
        }

        if (callback != null) {
            // A null argument tells the caller the attempt failed, unlike the argumentless run
            // used on completion.
            callback.run(null);
        }
    }
}
