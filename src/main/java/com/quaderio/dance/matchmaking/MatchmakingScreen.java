/*
 * Full-screen matchmaking screen that fades in and pairs a MatchmakingScreenController for the
 * given queue, bundle and place with an arena matchmaking layout. The back button, the cancel
 * button and an app pause all go through onDone, which cancels the controller and then updates the
 * layout's cancel element.
 */
package com.quaderio.dance.matchmaking;

import com.quaderio.App;
import com.quaderio.ArenaMatchmakingScreen;
import com.quaderio.MatchmakingListener;
import com.quaderio.ScreenTransition;
import com.quaderio.FadeInTransition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable
@ScreenAnnotations.LayerBounds
public class MatchmakingScreen extends ControllerScreen<MatchmakingScreenController, MatchmakingListener, ArenaMatchmakingScreen> {
    public MatchmakingScreen(App app, String queue, String bundle, String place) {
        // The bundle argument becomes the controller's variant, which is appended to the join
        // path.
        super(new MatchmakingScreenController(app, queue, bundle, place), new ArenaMatchmakingScreen(app));
    }

    @Override
    public void handleBack() {
        log.verbose("deviceBackButtonPressed");
        onDone();
    }

    @Override
    public ScreenTransition createFrame() {
        return new FadeInTransition();
    }

    private void onDone() {
        // cancel acts only while joining or waiting, so later presses only log.
        controller.cancel();
        layout.cancel.f(true);
    }

    @ScreenAnnotations.RequiredKeys(keys = "cancel")
    private void onCancelButton() {
        log.verbose("cancel");
        onDone();
    }

    @ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
    private void onPaused() {
        log.verbose("onPaused");
        onDone();
    }
}
