/*
 * A full-screen, persistent, cacheable screen that pairs a SongScreenPresenter built from the
 * given model with a new SongScreenView through the generic controller screen base. Activating it
 * tells the presenter to dismiss, refresh asks it to show, and back is reported as disabled.
 */
package com.quaderio.dance.app.waves;

import com.quaderio.GcController;
import com.quaderio.Persistent;
import com.quaderio.SongScreen;
import com.quaderio.SongScreenPresenter;
import com.quaderio.SongScreenView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * The Current Wave screen.
 *
 */
@Persistent
@GcController.GcPermit
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Anchor
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.LayerBounds
public class CurrentWaveScreen extends ControllerScreen<SongScreenPresenter, SongScreen, SongScreenView> {
    public CurrentWaveScreen(SongScreenPresenter.Model model) {
        super(new SongScreenPresenter(model), new SongScreenView());
    }

    @Override
    public void onActivate() {
        super.onActivate();
        // Runs after the base class has finished its own activation work.
        controller.dismiss();
    }

    public void refresh() {
        controller.show();
    }

    @Override
    public boolean isBackDisabled() {
        // Returns true on every call, regardless of the screen's state.
        return true;
    }
}
