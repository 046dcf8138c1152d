/*
 * Posts a place-switch request for the interaction's "place" value, or logs an error when it is
 * missing; execute reports true in both cases.
 */
package com.quaderio;

import com.quaderio.debug.Log;
import com.quaderio.vw.interactions.Interaction;

/**
 * Interaction for fast travel places.
 */
public class FastTravelInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public boolean execute(Entity source, Interaction interaction) {
        final String place = interaction.map.i("place");
        // Only a non-null place is posted.
        if (place != null) {
            App.getEventBus().post(PlaceSwitchRequest.forPlace(place));
        } else {
            Log.logError("FastTravelInteraction, map doesn't contain 'place'");
        }
        return true;
    }

    @Override
    public String getType() {
        return "fast_travel";
    }

    @Override
    public boolean canContinue() {
        // Unlike execute's result, this is fixed and does not depend on the interaction.
        return false;
    }
}
