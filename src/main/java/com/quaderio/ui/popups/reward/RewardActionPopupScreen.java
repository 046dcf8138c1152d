/*
 * Wraps a reward popup as a standalone full-screen screen that pairs a RewardPopupScreen layout
 * with a RewardPopup controller built from the same popupInfo, and routes layout clicks and the
 * back key to the controller.
 */
package com.quaderio.ui.popups.reward;

import com.quaderio.App;
import com.quaderio.RewardPopupInfo;
import com.quaderio.RewardPopupScreen;
import com.quaderio.RewardPopup;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class RewardActionPopupScreen extends ControllerScreen<RewardPopupScreen, RewardPopupScreen.Callbacks, RewardPopup> {
    public RewardActionPopupScreen(App app, RewardPopupInfo popupInfo, boolean isCancellable) {
        super(new RewardPopupScreen(app, popupInfo), new RewardPopup(popupInfo, isCancellable));
    }

    @Override
    public void handleBack() {
        super.handleBack();
        // Back counts as a cancel, after the base back handling has run.
        controller.onCancel();
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The listeners are assigned on each activation, which replaces any set before.
        layout.onActionClickedListener = controller::onAction;
        layout.onCancelClickedListener = controller::onCancel;
        layout.onCountdownEndedListener = () -> layout.actionButton.f(true);
    }
}
