/*
 * Displays a zone's content through a controller and layout pair, with the controller built from
 * the navigator, zone type, screen id and failure callback. Apart from sending back presses to the
 * navigator's home screen, the screen manages at most one PauseTeamChangeScreen: an enabled node
 * event opens one when none is live, and deactivation or a non-win visibility result closes it.
 * Screen change events record whether any Hoverable screen is showing, and resume or
 * subscription-failure events reopen the content only when none is. Each frame update also asks
 * the controller to check whether loading is done.
 */
package com.quaderio.world.content;

import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.InstantEvent;
import com.quaderio.Preconditions;
import com.quaderio.ScreenLayer;
import com.quaderio.ScreenManager;
import com.quaderio.Task;
import com.quaderio.VisibilityRules;
import com.quaderio.WorldContentCallback;
import com.quaderio.WorldContentLayout;
import com.quaderio.WorldContentScreenController;
import com.quaderio.WorldNavigator;
import com.quaderio.AnnotationUtils;
import com.quaderio.billing.BillingManager;
import com.quaderio.dance.app.endgame.PauseTeamChangeScreen;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.questmap.node.QuestMapNode;

/**
 * Shows the content of a world zone.
 *
 */
@DeeplinkNavigator.NavigationTarget
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Animated
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.Reusable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class WorldContentScreen extends ControllerScreen<WorldContentScreenController, WorldContentCallback, WorldContentLayout> {
    private final App app;

    private final Zone.ZoneType zoneType;
    private final String screenId;
    private PauseTeamChangeScreen pauseScreen;

    /**
     * This starts true so that resume or subscription-failure events can reopen content before any
     * screen change event has arrived.
     */
    private boolean pauseAllowed = true;

    public WorldContentScreen(App app, WorldNavigator navigator, Zone.ZoneType zoneType,
                              String screenId, Task.FailureCallback<BaseScreen> failureCallback) {
        // The navigator passed here is the one handleBack later reaches through
        // controller.navigator.
        super(new WorldContentScreenController(navigator, zoneType, screenId, failureCallback), new WorldContentLayout());
        this.app = Preconditions.checkNotNull(app);
        this.zoneType = Preconditions.checkNotNull(zoneType);
        this.screenId = Preconditions.checkNotNull(screenId);
    }

    /**
     * Back does nothing while the root takes no touches; otherwise it leaves the zone's content for
     * the home screen.
     */
    @Override
    public void handleBack() {
        if (!isRootTouchable()) {
            return;
        }

        // Leaving an arena and leaving any other zone's content both go back to the home
        // screen; this version has no separate arena exit nor a switch on the content provider.
        controller.navigator.showHome(false);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
        // Closing the pause screen on deactivation keeps it from staying on top after this screen
        // is no longer active.
        dismissPauseScreen();
    }

    @Override
    public String toString() {
        return "<WorldContentScreen type=" + zoneType + " id=" + screenId + " controller=" + controller + "/>";
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // checkLoaded is polled once per frame, after the base screen's update.
        controller.checkLoaded();
    }

    private void dismissPauseScreen() {
        // A pause screen that is already disposed is not closed again, and the reference is
        // cleared in both cases so a later node event can open a new one.
        if (pauseScreen != null && !pauseScreen.isDisposed()) {
            pauseScreen.close();
        }
        pauseScreen = null;
    }

    @ScreenAnnotations.ThreadedCall(listener = VisibilityRules.VisibilityEvent.class)
    private void onVisibilityEvent(VisibilityRules.VisibilityEvent e) {
        // A WIN result leaves the pause screen open; every other result closes it.
        if (e.getResult() != GameResult.Type.WIN) {
            dismissPauseScreen();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = QuestMapNode.NodeEvent.class)
    private void onNodeEvent(QuestMapNode.NodeEvent e) {
        // This drops a reference to a pause screen that was disposed elsewhere, so the null check
        // below lets a new one open.
        if (pauseScreen != null && pauseScreen.isDisposed()) {
            pauseScreen = null;
        }
        if (e.enabled && pauseScreen == null) {
            // The new screen is stored in pauseScreen within the same call and added on the
            // BEFORE_DEFAULT layer; a disabled event, or a pause screen that is still live, adds
            // nothing.
            app.getStages().addScreen(null, ScreenLayer.BEFORE_DEFAULT, pauseScreen = new PauseTeamChangeScreen(), new InstantEvent()).waitForIdle().runSequence();
        }
    }

    @ScreenAnnotations.ThreadedHandler(listeners = {App.ResumeEvent.class, BillingManager.SubscriptionFailureEvent.class})
    private void onAppEvent() {
        // pauseAllowed is false when the last screen change included a Hoverable screen, and then
        // content is not reopened.
        if (pauseAllowed) {
            controller.openContent();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ScreenManager.ScreenChangeEvent.class)
    private void onScreenChange(ScreenManager.ScreenChangeEvent e) {
        // The flag resets to true, and the first Hoverable screen found sets it to false and ends
        // the scan; an empty screen list leaves it true.
        pauseAllowed = true;
        for (BaseScreen screen : e.screens) {
            if (AnnotationUtils.hasAnnotation(screen, ScreenAnnotations.Hoverable.class)) {
                pauseAllowed = false;
                return;
            }
        }
    }
}
