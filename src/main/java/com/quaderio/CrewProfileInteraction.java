/*
 * Reads a serialized crew from the interaction's "crew" entry. If it matches the user's current
 * crew by ID, it posts a request to open the user's own crew tab; otherwise it slides up a screen
 * for the other crew.
 */
package com.quaderio;

import com.quaderio.crews.Crew;
import com.quaderio.crews.api.ServerCrew;
import com.quaderio.ui.crews.CrewOtherScreen;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.vw.interactions.Interaction;

/**
 * Shows crew profile of scripted crew
 */
public class CrewProfileInteraction extends InteractionSystem.InteractionExecutor {
    private final App game;

    public CrewProfileInteraction(App game) {
        this.game = Preconditions.checkNotNull(game);
    }

    @Override
    public boolean execute(final Entity source, Interaction interaction) {
        final ServerCrew crew = CrewUtils.deserializeCrew(interaction.map.g("crew"));

        Crew crewOfUser = CrewUtils.currentCrew();
        // A user with no current crew (null) always gets the other-crew screen.
        if (crewOfUser != null && crew.id.equals(crewOfUser.id)) {
            //If the scripted crew is the user's own crew, show the user their crew screen
            App.getEventBus().post(new CrewUtils.CrewTabRequest(crew, null));
        } else {
            WidgetUtils.slideScreen(new CrewOtherScreen(game, CrewUtils.crewFromServer(crew)), Direction.UP);
        }

        // Reports success whichever branch ran.
        return true;
    }

    @Override
    public String getType() {
        return "crew_profile";
    }
}
