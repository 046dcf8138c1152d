/*
 * Model for the crew mission panel. It keeps no state of its own.
 */
package com.quaderio;

import com.quaderio.ui.crews.missions.CrewMissionData;

public class CrewMissionState extends ScreenModel<CrewMissionViewApi> {
    public CrewMissionState(CrewMissionData missionData) {

    }
}
