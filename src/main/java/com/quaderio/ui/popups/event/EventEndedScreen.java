/*
 * Shows the event-ended popup for the given results and participant, filling the popup again on
 * every activation.
 */
package com.quaderio.ui.popups.event;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.EventEndedPopup;
import com.quaderio.crews.Crew;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.user.User;

@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Bounded
public class EventEndedScreen extends LayoutScreen<EventEndedPopup> {

    public EventEndedScreen(EventEndedData data, EventEndedParticipant participant) {
        super(new EventEndedPopup(data, participant));
    }

    public void onIdle() {
    }

    @Override
    public void onActivate() {
        // Populate runs after base activation, and the close button is released afterwards.
        super.onActivate();
        layout.populate();
        releaseButton((Actor) layout.close);
    }

    /**
     * Pairs a user with a crew for the event-ended popup, and both fields stay public and mutable.
     */
    public static class EventEndedParticipant {

        public EventEndedParticipant(User user, Crew crew) {
            this.user = user;
            this.crew = crew;
        }

        public User user;
        public Crew crew;
    }
}
