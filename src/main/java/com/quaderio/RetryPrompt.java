package com.quaderio;

import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;

/**
 * Tells the player that a request failed and offers to send it again.
 */
public class RetryPrompt {

    /** Shows the prompt; its retry button runs retry, its cancel button only closes it */
    public void present(Action retry) {
        ConfirmationScreen.onDone()
                .setTitle(Strings.ERROR_MESSAGE)
                .setYesButton(Strings.retry, retry)
                .setNoButton(Strings.cancel)
                .show();
    }
}
