/*
 * Handles realtime MessageReceived events on any thread and keeps only those whose topic is
 * "party." plus the party id. Each kept payload is parsed as JSON, and its "class" value picks the
 * party event to post. That event is posted on the main thread. After dispose, messages are
 * dropped and the listener is unregistered from the event bus.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Turns the realtime messages published on one party's topic into party events on the app's bus.
 */
public class RealtimeListener {
    public final String partyId;
    public final String userId;
    private final AppContext session;
    private boolean disposed;

    public RealtimeListener(AppContext session, String partyId, String userId) {
        this.session = Preconditions.checkNotNull(session);
        this.partyId = Preconditions.checkNotNull(partyId);
        this.userId = userId;
    }

    @ScreenAnnotations.Subscribe(thread = ThreadUtils.ThreadPreference.ANY, event = RealtimeEvents.MessageReceived.class)
    private void onMessage(RealtimeEvents.MessageReceived message) {
        // For party id "42", only topic "party.42" passes. The disposed flag also drops messages
        // that are already in flight when dispose runs.
        if (disposed || !("party." + partyId).equals(message.topic)) {
            return;
        }
        @SuppressWarnings("unchecked")
        final ObjectMap<String, Object> data = (ObjectMap<String, Object>) new JsonReader().parse(message.payload);
        final Object type = data.b("class");
        if ("partyStateUpdated".equals(type)) {
            // The posted state is a newly constructed PartyState, not data read from the payload.
            // Any "class" value other than these two is ignored.
            ThreadUtils.runOnMainThread(() -> App.getEventBus().post(new PartyStateUpdatedEvent(partyId, new PartyState())));
        } else if ("partyDeleted".equals(type)) {
            ThreadUtils.runOnMainThread(() -> App.getEventBus().post(new PartyDeletedEvent(partyId)));
        }
    }

    public void dispose() {
        disposed = true;
        App.getEventBus().unregister(this);
    }
}
