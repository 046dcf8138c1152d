/*
 * Shows a crew's positions through CrewPositionScreen and acts as its listener. Choosing a
 * position pushes a CrewPositionSelectScreen for that crew and position, a PositionUpdated event
 * refreshes the layout so a new assignment shows, and the back key closes the screen.
 */
package com.quaderio.ui.crews.positions;

import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.CrewPositionScreen;
import com.quaderio.SlideInFromScreenTransition;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.TabbedCrewLayout;
import com.quaderio.util.Direction;

/** Builds and controls the Crew Position details screen. */
public class CrewPositionDetailScreen extends LayoutScreen<CrewPositionScreen> implements CrewPositionScreen.PositionListener {
    /**
     * Kept only to hand to the selection screen for the chosen position.
     */
    private final Crew crew;

    public CrewPositionDetailScreen(Crew crew, TabbedCrewLayout.TabConfig tab) {
        super(new CrewPositionScreen(crew, tab));
        this.crew = crew;
        layout.setListener(this);
    }

    @Override
    public void onPositionSelected(CrewPosition position) {
        // Slides the selection screen in from the left over this one.
        App.getStageManager().push(this, new CrewPositionSelectScreen(crew, position), new SlideInFromScreenTransition(this, Direction.LEFT)).start();
    }

    @ScreenAnnotations.RequiredKeys("back")
    private void onDone() {
        close();
    }

    @ScreenAnnotations.ThreadedCall(listener = CrewStore.PositionUpdated.class)
    private void onPositionUpdated(CrewStore.PositionUpdated event) {
        refreshLayout();
    }

    @Override
    public void onLayoutCreated() {

    }
}
