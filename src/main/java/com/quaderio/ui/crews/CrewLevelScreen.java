/*
 * Full-screen crew level panel configured from the "screen.level.crew.config" screen config. The
 * donate key slides a CrewDonateScreen up for the panel's current level info, and each
 * CrewLevelChanged event swaps the new level into the panel.
 */
package com.quaderio.ui.crews;

import com.quaderio.App;
import com.quaderio.CrewLevelPanel;
import com.quaderio.CrewStore;
import com.quaderio.crews.CrewLevel;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;

@ScreenAnnotations.Fullscreen
public class CrewLevelScreen extends LayoutScreen<CrewLevelPanel> {
    public CrewLevelScreen(CrewLevel levelInfo) {
        // The cast expects that config entry to be a CrewLevelPanelConfig; any other type throws
        // ClassCastException.
        super(new CrewLevelPanel(levelInfo, (CrewLevelPanel.CrewLevelPanelConfig) App.getScreenConfigs().get("screen.level.crew.config")));
    }

    @Override
    public void bindButtons() {
        releaseButton(layout.close);
    }

    @ScreenAnnotations.RequiredKeys(keys = "donateButton")
    private void onDone() {
        // Open crew donate screen
        WidgetUtils.slideScreen(new CrewDonateScreen(layout.levelInfo), Direction.UP);
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.CrewLevelChanged.class)
    private void onLevelUpdated(CrewStore.CrewLevelChanged event) {
        layout.setLevelInfo(event.level);
    }
}
