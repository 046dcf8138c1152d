package com.quaderio.dance.app.saveme;

import com.quaderio.App;
import com.quaderio.GcController;
import com.quaderio.SaveMeContext;
import com.quaderio.SaveMeController;
import com.quaderio.SaveMeDialog;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Screen for giving the user the ability to recover from death
 *
 */
@GcController.GcPermit
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Stackable
@ScreenAnnotations.Anchor(originX = 0, originY = 0, offsetX = 0, offsetY = 0.85f)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class SaveMeScreen extends ControllerScreen<SaveMeController, SaveMeView, SaveMeDialog> {
    /**
     * The close, both save options and the countdown expiry are routed to the controller, which
     * decides what each one does.
     */
    public SaveMeScreen(App app, SaveMeContext context, boolean allowPurchase) {
        super(new SaveMeController(context, allowPurchase), new SaveMeDialog(app));
        layout.onClose = controller::onCloseClicked;
        layout.onFreeSaveMe = () -> controller.selectOption(SaveMeView.SaveMeOption.WATCH_AD);
        layout.onPaidSaveMe = () -> controller.selectOption(SaveMeView.SaveMeOption.PURCHASE);
        // A timeout reaches the controller with a false argument, unlike the close button, which
        // calls onCloseClicked.
        layout.onTimeUp = () -> controller.onTimeUp(false);
    }

    /**
     * The back key is treated exactly like the close button.
     */
    @Override
    public void handleBack() {
        controller.onCloseClicked();
    }

    /**
     * While updates pause (another activity, such as an ad, covers the game), the buttons are
     * disabled and the countdown is held.
     */
    @Override
    public void pauseUpdates() {
        super.pauseUpdates();
        controller.enableButtons();
    }

    /**
     * The countdown resumes along with updates rather than running while the screen is paused.
     */
    @Override
    public void resumeUpdates() {
        super.resumeUpdates();
        controller.resumeTimer();
    }
}
