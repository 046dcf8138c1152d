/*
 * Controller screen for a versus match that pairs a VersusController with a layout built from the
 * match's opponents. The VersusData comes either directly or from an energy config through
 * fromConfig. Back presses and app pause events both go to onDone, which closes the controller
 * only when the layout has a leave button and its O() call returns true. Responses to two API URLs
 * either hand the server data to the controller or close it on error. A method marked for
 * DanceGameController.ResultEvent tells the controller the game was shown.
 */
package com.quaderio.dance.versus;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.badlogic.gdx.utils.Array;
import com.quaderio.DanceEnergyConfig;
import com.quaderio.DanceLaunchData;
import com.quaderio.DanceGameController;
import com.quaderio.GcController;
import com.quaderio.VersusController;
import com.quaderio.VersusData;
import com.quaderio.VersusInput;
import com.quaderio.VersusLayout;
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
@ScreenAnnotations.LayerBounds
public class VersusScreen extends ControllerScreen<VersusController, VersusInput, VersusLayout> {
    public VersusScreen(final App app, final VersusData versusData) {
        super(new VersusController(app, versusData), new VersusLayout(versusData.opponents));
        // Pausing the app is routed through the same path as a back press.
        App.getEventBus().subscribe(this, App.PauseEvent.class, pauseEvent -> onDone());
    }

    public VersusScreen(final DanceEnergyConfig config) {
        // Uses the app singleton; config may be null, which fromConfig turns into an empty
        // opponent list.
        this(App.getInstance(), fromConfig(config));
    }

    /**
     * Builds the versus data from the slide-up mode the energy config was spent on; without a
     * config or mode there is nothing to build from, so an empty opponent list is shown.
     */
    private static VersusData fromConfig(final DanceEnergyConfig config) {
        if (config == null || config.slideupMode == null) {
            final VersusData empty = new VersusData();
            empty.opponents = new Array<>();
            return empty;
        }
        final DanceLaunchData launchData = new DanceLaunchData();
        launchData.mode = config.slideupMode;
        // Extras start as an empty array rather than null; the mode is the only data carried over
        // from the config.
        launchData.extras = new Array<>();
        return VersusData.fromData(launchData);
    }

    @Override
    public void handleBack() {
        onDone();
    }

    private void onDone() {
        // Without a leave button, both back and pause are ignored and the screen stays open.
        if (layout.leaveButton != null) {
            if (layout.leaveButton.O()) {
                controller.close();
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onBattleResponse(final ApiClient.ApiReceivedEvent apiReceivedEvent) {
        final String url = apiReceivedEvent.url;
        // Any other API response is ignored by this screen.
        if (url.equals("monster_decr_energy") || url.equals("monster_battle_retry")) {
            // A null error counts as success, and the parsed response map goes to the controller.
            if (apiReceivedEvent.response.error == null) {
                controller.applyServerData(apiReceivedEvent.responseMap);
            } else {
                controller.close(); // request failed
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceGameController.ResultEvent.class)
    private void onScreenShown() {
        controller.onGameShown();
    }
}
