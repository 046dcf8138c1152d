/*
 * Shows an event reward popup built from its data and closes the screen when the done button is
 * pressed.
 */
package com.quaderio.ui.popups.event;

import com.quaderio.EventRewardPopup;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Bounded
public class EventRewardScreen extends LayoutScreen<EventRewardPopup> {
    public EventRewardScreen(EventRewardData data) {
        super(new EventRewardPopup(data));
    }

    /**
     * Empty idle hook, so the screen does nothing while idle.
     */
    public void onIdle() {
    }

    @ScreenAnnotations.RequiredKeys("doneButton")
    private void onDone() {
        // The screen closes itself because it has no presenter.
        close();
    }
}
