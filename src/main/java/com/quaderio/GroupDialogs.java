package com.quaderio;

import com.quaderio.gen.Strings;
import com.quaderio.screen.dialogs.ConfirmationScreen;

/**
 * The dialogs of group chat.
 */
public final class GroupDialogs {
    private GroupDialogs() {
    }

    /**
     * Shows the confirmation to leave a group, or with claim set, to claim it. The confirm button stays on screen
     * after its tap, so the caller can show the request running on it; back cancels.
     *
     * @param admin whether the player runs the group; an admin's group is left the same way
     */
    public static ConfirmationScreen createLeaveConfirmation(boolean claim, boolean admin, Action onConfirm, Action onCancel) {
        return ConfirmationScreen.onDone()
                .setTitle(Strings.closeConfirmTitle)
                .setYesButton(claim ? Strings.closeConfirmClaim : Strings.closeConfirmLeave, onConfirm, false)
                .setNoButton(Strings.back, onCancel)
                .show();
    }
}
