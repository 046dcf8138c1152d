/*
 * Presents the crew missions layout and sends its claims to the crew API. Constructing the screen
 * builds the layout and hands it claimMission as the claim listener. claimMission writes the
 * response's mission lists into the current crew, then passes completion and the response on to
 * the layout's callback. The screen closes on a GoActionInitiatedEvent or through the layout's
 * close listener.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.skin.Skin;
import com.quaderio.crews.api.CrewAPI;
import com.quaderio.crews.api.requests.CrewMissionClaimRequest;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.crews.missions.CrewMissionData;

import java.util.ArrayList;

/**
 * Screen containing all of the crew missions quests in a scrollable list
 */
public class CrewMissionsScreen extends ScreenPresenter<CrewMissionsLayout> {

    public CrewMissionsScreen(ArrayList<CrewMissionData> ongoing, ArrayList<CrewMissionData> finished, LayoutScreen<?> previousScreen) {
        super(new CrewMissionsLayout(ongoing, finished),previousScreen);
        // Every claim button in the layout reaches claimMission through this listener.
        view.setOnClaimPressedListener(this::claimMission);
    }
    
    public CrewMissionsScreen(LayoutScreen<?> previousScreen) {
        // Passes null lists; the layout reads the real ones from the current crew in onShow.
        this(null, null, previousScreen);
    }

    @Override
    public void initLayout() {
        // Gives the layout a task that closes this screen.
        view.setCloseListener(this::applyAnnotations);
    }

    @Override
    public Actor createHeaderActor(Skin skin) {
        // The header is the layout's overlay table holding the claimable-count dot, which also
        // creates the dot before updateBadges uses it.
        return view.getOverlayTable();
    }

    /**
     * Close out the Screen
     */
    private void applyAnnotations() {
        screen.close();
    }

    @ScreenAnnotations.EventListener(event = GoActionInitiatedEvent.class)
    private void onDismissEvent(GoActionInitiatedEvent e) {
        applyAnnotations();
    }
    
    /**
     * Sends a claim request through the {@link CrewAPI} and listens for a response.
     * 
     * @param missionId the mission to be claimed
     */
    private void claimMission(String missionId, CrewMissionClaimRequest.CrewMissionClaimCallback cb) {
        CrewAPI.claimCrewMission(missionId, new CrewMissionClaimRequest.CrewMissionClaimCallback() {

            @Override
            public void onDone() {
                if (CrewMissionsScreen.this.isInitialized())
                    return;
                cb.onDone();
            }

            @Override
            public void onResponse(CrewMissionClaimRequest.CrewMissionClaimResponse resp) {
                // The crew's mission lists are updated from the response before the check below,
                // so they change even when the layout's callback is not called.
                CrewUtils.currentCrew().setFinishedMissions(resp.finishedMissions);
                CrewUtils.currentCrew().setOngoingMissions(resp.ongoingMissions);
                if (CrewMissionsScreen.this.isInitialized()) {
                    return;
                }
                cb.onResponse(resp);
            }
        });

    }
}
