/*
 * Builds the Play Home screen by creating its controller and layout. Each layout callback is bound
 * to a controller method, so taps in the layout (more, missions, help, the primary, secondary and
 * image actions) run controller logic.
 */
package com.quaderio.ui.home;

import com.quaderio.App;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.PlayHomeController;
import com.quaderio.PlayHomeScreenView;
import com.quaderio.PlayHomeLayout;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;

/**
 * Wrapper screen for the Play Home.
 *
 * @see PlayHomeController
 * @see PlayHomeLayout
 */
@DeeplinkNavigator.SkipMarker
@ScreenAnnotations.Standalone @ScreenAnnotations.Lockable @ScreenAnnotations.Backable @ScreenAnnotations.Focusable @ScreenAnnotations.Fadeable @ScreenAnnotations.LayerBounds
public class PlayHomeScreen extends ControllerScreen<PlayHomeController, PlayHomeScreenView, PlayHomeLayout> {

    public PlayHomeScreen(App app) {
        super(new PlayHomeController(app), new PlayHomeLayout(app));
        // The method references use the controller field set by the super constructor, so they
        // must come after super(...).
        this.layout.onMore = controller::clearMoreNotification;
        this.layout.onMissions = controller::openQuestLog;
        this.layout.onHelp = controller::showHelp;
        this.layout.onAction = controller::selectAction;
        this.layout.onSecondaryAction = controller::selectSecondaryAction;
        this.layout.onImageAction = controller::selectDetails;
    }
}
