/*
 * Turns a server popup event into one of three event screens and posts it for display.
 * handleEventMessage branches on event.popup.type and deserialises event.popup.map with Json into
 * the matching data class. It then builds the screen and posts a ShowProviderEvent wrapping a
 * popup with a fade-in transition. Any other type leaves newScreen null, and nothing is posted.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.popups.event.EventEndedData;
import com.quaderio.ui.popups.event.EventEndedScreen;
import com.quaderio.ui.popups.event.EventRewardData;
import com.quaderio.ui.popups.event.EventRewardScreen;
import com.quaderio.ui.popups.event.EventStartScreen;
import com.quaderio.ui.popups.event.EventStartedData;
import com.quaderio.util.Json;
import com.quaderio.vw.popups.PopupDisplaySystem;

/**
 * Handles the launching of the start, end, and rewards screens based on a popup event.
 */
public class EventMessageHandler extends ManagedListener {
    public EventMessageHandler(App app) {
        super(app);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void handleEventMessage(ServerPopupEvent event) {
        LayoutScreen newScreen = null;
        String eventType = event.popup.type;
        // popup.type has to be non-null, because equals is called on it.
        if (eventType.equals("event_started")) {
            EventStartedData data = new Json().fromObject(EventStartedData.class, event.popup.map);
            newScreen = new EventStartScreen(data);
        } else if (eventType.equals("event_ended")) {
            EventEndedData data = new Json().fromObject(EventEndedData.class, event.popup.map);
            // The end screen also needs the current user and the crew from CrewStore, both read at
            // the moment the event is handled.
            newScreen = new EventEndedScreen(data, new EventEndedScreen.EventEndedParticipant(App.getModules().getCurrentUser(), App.getManager(CrewStore.class).getCrew()));
        } else if (eventType.equals("default") && event.popup.map.a("trophy_url")) {
            EventRewardData data = new Json().fromObject(EventRewardData.class, event.popup.map);
            newScreen = new EventRewardScreen(data);
        }

        if (newScreen != null) {
            App.getEventBus().post(new PopupDisplaySystem.ShowProviderEvent(PopupDisplaySystem.createPopup(newScreen, new FadeInTransition(Interpolation.s, 0.05f))));
        }
    }
}
