/*
 * Lets the player pick which crew member holds one position. Saving marks the save button as
 * pressed and sends assignPosition with the selected member's id, or null when none is selected,
 * then waits for the result. A PositionsAssigned event calls layout and closes the screen, while
 * AssignPositionsFailed releases the button for another try. The event bus subscriptions made in
 * the constructor are removed in dispose.
 */
package com.quaderio.ui.crews.positions;

import com.quaderio.App;
import com.quaderio.CrewStore;
import com.quaderio.CrewMemberSortScreen;
import com.quaderio.crews.Crew;
import com.quaderio.crews.CrewPosition;
import com.quaderio.crews.CrewUser;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;

/** Screen for choosing the crew member assigned to a crew position. */
public class CrewPositionSelectScreen extends LayoutScreen<CrewMemberSortScreen> {
    private final CrewStore crewManager;
    private final CrewPosition position;

    public CrewPositionSelectScreen(Crew crew, CrewPosition position) {
        super(new CrewMemberSortScreen(crew, position));
        this.position = position;

        crewManager = App.getManager(CrewStore.class);

        bindEvents();
    }

    @Override
    public void dispose() {
        // Removes the subscriptions that bindEvents registered under this screen.
        App.getEventBus().unregister(this);
    }

    @ScreenAnnotations.RequiredKeys("backButton")
    private void onDone() {
        close();
    }

    /**
     * Save handler bound to saveButton.
     */
    @ScreenAnnotations.RequiredKeys("saveButton")
    private void createUtilityBar() {
        // The button stays pressed until AssignPositionsFailed releases it; on success the screen
        // closes instead.
        pressButton(layout.saveButton);
        final CrewUser user = layout.getSelectedUser();
        // A null selection is still sent, with a null user id; the log line is written only when a
        // user is chosen.
        final String userId = user != null ? user.userId : null;
        if (user != null) {
            Log.logVerboseFormat("Setting user %s (%s) to position %s (%s)", user.getLogin(), user.userId, position.title, position.id);
        }
        crewManager.assignPosition(position.id, userId);
    }

    private void bindEvents() {
        App.getEventBus().subscribe(this, CrewStore.PositionsAssigned.class, event -> {
            layout();
            close();
        });

        App.getEventBus().subscribe(this, CrewStore.AssignPositionsFailed.class, event -> {
            releaseButton(layout.saveButton);
        });
    }

    @Override
    public void onLayoutCreated() {
    }
}
