/*
 * Shows a world event's panel, using an EventLeaderboardController built around the event and a
 * WorldEventPanel built from the app. Countdown and zone widget assets are queued along with the
 * base screen's. On each activation the layout gets a new refresh listener tied to the controller.
 * The screen gives no back task, reports back as disabled and reports itself as suspended.
 */
package com.quaderio.world.events.common.view;

import com.quaderio.App;
import com.quaderio.EventCountdownWidget;
import com.quaderio.EventLeaderboardController;
import com.quaderio.EventRefreshAction;
import com.quaderio.Task;
import com.quaderio.WorldEventListener;
import com.quaderio.WorldEventPanel;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.events.common.WorldEvent;
import com.quaderio.world.map.ui.widgets.ZoneWidget;

/**
 * Shows information about a world event.
 *
 */
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
@ScreenAnnotations.Restorable
public class EventInfoScreen extends ControllerScreen<EventLeaderboardController, WorldEventListener, WorldEventPanel> {
    public EventInfoScreen(App app, WorldEvent evt) {
        super(new EventLeaderboardController(evt), new WorldEventPanel(app));
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        super.queueAssets(bundle);
        EventCountdownWidget.loadAssets(bundle);
        ZoneWidget.preloadAssets(bundle);
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // The listener is set after the base activation and replaced on every activation, so the
        // layout's toggle always refers to this screen's controller.
        layout.toggleListener = EventRefreshAction.of(controller);
    }

    /**
     * No back task is given, and isBackDisabled below reports back as disabled.
     */
    @Override
    public Task getBackHandler() {
        return null;
    }

    @Override
    public boolean isBackDisabled() {
        return true;
    }

    @Override
    public boolean isSuspended() {
        return true;
    }
}
