/*
 * Builds the live parties root screen from a PartiesController and a PartiesView that share the
 * given ServiceHub. Its annotations make it animated, tabbed and tracked, with the utility bar and
 * back button shown and theme NONE.
 */
package com.quaderio.parties.ui.screens;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.PartiesController;
import com.quaderio.PartiesModel;
import com.quaderio.PartiesView;
import com.quaderio.ServiceHub;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Screen for live parties.
 */
@ScreenAnnotations.Animated
@ScreenAnnotations.RootScreen
@ScreenAnnotations.Theme(value = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.ShowsUtilityBar
@ScreenAnnotations.Tabbed
@ScreenAnnotations.BackButton
@ScreenAnnotations.Tracked
public class PartiesScreen extends ControllerScreen<PartiesController, PartiesModel, PartiesView> {
    public PartiesScreen(ServiceHub hub) {
        super(new PartiesController(hub), new PartiesView(hub));
    }
}
