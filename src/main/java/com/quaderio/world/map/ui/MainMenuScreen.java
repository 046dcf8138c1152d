/*
 * Main menu screen built around a ZoneListPanel. Creating it asks WorldNavigator to show the main
 * menu, and each app resume repeats that request. The screen closes when a
 * WorldNavigator.ZoneContentEvent arrives or when the panel's search bar is closed.
 */
package com.quaderio.world.map.ui;

import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.Task;
import com.quaderio.WorldNavigator;
import com.quaderio.ZoneListPanel;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

@DeeplinkNavigator.NavigationTarget
@ScreenAnnotations.Animated
@ScreenAnnotations.Backable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.LayerBounds
public class MainMenuScreen extends LayoutScreen<ZoneListPanel> {
    private final App app;

    public MainMenuScreen(App app) {
        super(new ZoneListPanel(app));
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void onAfterShow() {
        super.onAfterShow();
        // Closing the search bar closes the whole screen, not just the bar.
        layout.searchBar.setCloseAction((Task) this::close);
    }

    @Override
    public void create() {
        super.create();
        app.findManager(WorldNavigator.class).showMainMenu();
    }

    /**
     * Any zone content event closes the menu, whichever zone it concerns.
     */
    @ScreenAnnotations.ThreadedCall(listener = WorldNavigator.ZoneContentEvent.class)
    private void onZoneContentEvent() {
        close();
    }

    /**
     * Makes the same call as create(), so the menu is requested again after every resume.
     */
    @ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
    private void onResumeEvent() {
        app.findManager(WorldNavigator.class).showMainMenu();
    }
}
