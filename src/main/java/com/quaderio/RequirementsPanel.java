/*
 * Builds the requirements panel by pairing an empty RequirementsModel with a RequirementsView for
 * the given requirements and title.
 */
package com.quaderio;

import com.quaderio.ui.crews.missions.CrewMissionData;

import java.util.ArrayList;

public class RequirementsPanel extends ScreenModelPresenter<RequirementsModel, RequirementsViewApi> {
    public RequirementsPanel(ArrayList<CrewMissionData.CrewMissionRequirement> requirements, String title) {
        super(new RequirementsModel(), new RequirementsView(requirements, title));
    }
}
