/*
 * Builds the crew mission panel by pairing a CrewMissionState model with a CrewMissionView built
 * from the same mission data.
 */
package com.quaderio;

import com.quaderio.ui.crews.missions.CrewMissionData;

public class CrewMissionPanel extends ScreenModelPresenter<CrewMissionState, CrewMissionViewApi> {
    public CrewMissionPanel(CrewMissionData missionData, Task contextFactory) {
        super(new CrewMissionState(missionData), new CrewMissionView(missionData, contextFactory));
    }
}
