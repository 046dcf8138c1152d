/*
 * A feature that subscribes to the "followers.action.started" topic on register. When a realtime
 * message on that topic arrives, it reads the message's "class" field and maps it to an event type
 * through a static table. It then builds that event from the raw payload and posts it on the app's
 * event bus. Messages with another topic, or with a missing or unknown class name, are dropped,
 * and IOExceptions are logged as warnings.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for followers action messages and posts the matching party events.
 */
public class PartyActionListener extends Feature {
    private static final Log log = new Log(PartyActionListener.class);

    /**
     * Its only entry is "partyActionStarted"; a class name that is not a key here is ignored.
     */
    private static final Map<String, Class<? extends Event>> partyActionClasses = new HashMap<>();

    static {
        partyActionClasses.put("partyActionStarted", PartyActionStartedMessage.class);
    }

    public PartyActionListener(App app) {
        super(app);
    }

    @Override
    protected void register() {
        app.findManager(DebugMenu.class).subscribe("followers.action.started");
    }

    @Override
    protected void onStop() {
    }

    @ScreenAnnotations.ThreadedCall(thread = ThreadUtils.ThreadPreference.ANY, listener = RealtimeEvents.MessageReceived.class)
    private void onFollowersAction(final RealtimeEvents.MessageReceived messageEvent) {
        if (messageEvent.topic.equals("followers.action.started")) {
            try {
                ObjectMap payload = Json.fromJson(ObjectMap.class, messageEvent.payload);
                String className = payload.i("class");
                if (className != null && partyActionClasses.containsKey(className)) {
                    // The payload is parsed twice: once as a generic map to read the class name,
                    // and again in full as the chosen event type.
                    Event event = JsonCodecs.checkSerializable(partyActionClasses.get(className), messageEvent.payload);
                    app.getEvents().post(event);
                }
            } catch (IOException e) {
                log.warning(e);
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = PartyActionStartedMessage.class)
    private void onPartyActionStarted(PartyActionStartedMessage messageEvent) {
    }

}
