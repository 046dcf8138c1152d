package com.quaderio.dance.versus;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.DanceEnergyConfig;
import com.quaderio.DanceGameController;
import com.quaderio.GcController;
import com.quaderio.VersusController;
import com.quaderio.VersusData;
import com.quaderio.VersusInput;
import com.quaderio.VersusScreen2;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Controller screen shown for a versus match.
 */
@GcController.GcPrevent
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Hoverable
@ScreenAnnotations.Bounds2
public class VersusScreen extends ControllerScreen<VersusController, VersusInput, VersusScreen2> {
    public VersusScreen(final App app, final VersusData versusData) {
        super(new VersusController(app, versusData), new VersusScreen2(versusData.layoutConfig));
        // A pause event is treated the same as pressing back, so the match may be left while the
        // app is paused.
        App.getEventBus().subscribe(this, App.PauseEvent.class, pauseEvent -> onDone());
    }

    public VersusScreen(final DanceEnergyConfig config) {
        this(App.getInstance(), VersusData.fromConfig(config));
    }

    @Override
    public void handleBack() {
        onDone();
    }

    /**
     * Leaves only when a leave button exists and its O() check passes; otherwise back and pause do
     * nothing.
     */
    private void onDone() {
        if (layout.leaveButton != null) {
            if (layout.leaveButton.O()) {
                controller.leave();
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onBattleResponse(final ApiClient.ApiReceivedEvent apiReceivedEvent) {
        final String url = apiReceivedEvent.url;
        // Only these two endpoints drive the versus controller; all other API responses are
        // ignored.
        if (url.equals("monster_decr_energy") || url.equals("monster_battle_retry")) {
            // Any error on either call ends the match instead of passing a partial response to the
            // controller.
            if (((APIResponse) apiReceivedEvent.response).error == null) {
                controller.handleResponse(apiReceivedEvent.responseMap);
            } else {
                controller.leave(); // request failed
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceGameController.ResultEvent.class)
    private void onScreenShown() {
        controller.onResult();
    }
}
