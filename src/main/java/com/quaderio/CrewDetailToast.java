/*
 * Crew toast built from a server crew's flag whose tap opens that crew's screen rather than the
 * chat tab.
 */
package com.quaderio;

import com.quaderio.crews.api.ServerCrew;

public class CrewDetailToast extends CrewToast {
    private final ServerCrew crew;

    public CrewDetailToast(ServerCrew crew, String message) {
        super(crew.flag, message);
        this.crew = crew;
    }

    @Override
    public boolean onTap() {
        CrewUtils.showCrewScreen(crew);
        return true;
    }
}
