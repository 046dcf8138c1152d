/*
 * Interaction executor of type "beat_radio" that, when run, posts a fixed playback state event on
 * the app event bus and reports success, ignoring the source entity and the interaction data.
 */
package com.quaderio;

import com.quaderio.beatradio.BeatRadioAPI;
import com.quaderio.vw.interactions.Interaction;

/**
 * Interaction that posts a beat radio playback state event
 */
public class BeatRadioInteraction extends InteractionSystem.InteractionExecutor {
    @Override
    public boolean execute(Entity source, Interaction interaction) {
        App.getEventBus().post(new BeatRadioAPI.PlaybackStateEvent(false, true));
        return true;
    }

    @Override
    public String getType() {
        return "beat_radio";
    }
}
