/*
 * Shows a full-screen pause overlay and wires the layout's cancel and quit buttons, plus the back
 * button, to a PauseController built from the resume and forfeit tasks. Activation, deactivation,
 * create and show each send a tracking event.
 */
package com.quaderio.dance.app.forfeit;

import com.quaderio.GameContext;
import com.quaderio.GcController;
import com.quaderio.PauseController;
import com.quaderio.PauseLayout;
import com.quaderio.Persistent;
import com.quaderio.Task;
import com.quaderio.TrackingManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@Persistent
@GcController.GcPermit
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class PauseScreen extends ControllerScreen<PauseController, PauseController.State, PauseLayout> {
    /**
     * Set on the first cancel and never cleared, so later cancels from the button or the back key
     * neither resume nor close again.
     */
    private boolean canceled;

    public PauseScreen(GameContext context, Task resumeAction, Task forfeitAction) {
        super(new PauseController(context, resumeAction, forfeitAction), new PauseLayout(context));

        layout.setCancelAction(this::onCancelPressed);
        layout.setQuitAction(this::onQuitConfirmed);
    }

    @Override
    public void handleBack() {
        // Back presses before the screen is visible are only logged, so they cannot resume or
        // close it early.
        if (isVisible()) {
            log.info("Back button pressed, canceling");
            onCancelPressed();
        } else {
            log.info("Back button pressed, ignored because screen isn't ready");
        }
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        TrackingManager.track("minigame,pause,did_hide");
    }

    @Override
    public void onActivate() {
        super.onActivate();
        TrackingManager.track("minigame,pause,did_show");
    }

    @Override
    public void show() {
        super.show();
        TrackingManager.track("minigame,pause,will_hide");
    }

    @Override
    public void create() {
        super.create();
        TrackingManager.track("minigame,pause,will_show");
    }

    /**
     * Unlike cancel, quit has no guard and hands straight to the controller's forfeit handling
     * each time it is called.
     */
    public void onQuitConfirmed() {
        log.info("Player confirmed quit");
        controller.onForfeitConfirmed();
    }

    public void onCancelPressed() {
        log.infof("Cancel was pressed, canceled=%b", canceled);
        if (!canceled) {
            log.info("Canceling this time, resuming the game");
            canceled = true;
            controller.onResumeRequested();
            // Resume is requested before the pause screen closes.
            controller.close();
        }
    }
}
