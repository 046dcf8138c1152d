/*
 * Sends a character update request for an event and reports the outcome on the event bus.
 * Interaction for the event id is blocked before the send. It is unblocked on success or failure,
 * in each case after the outcome event is posted and the optional callback has run.
 */
package com.quaderio;

import com.quaderio.net.http.APIResponse;
import com.quaderio.vw.characterupdate.CharacterUpdateRequest;

public class CharacterUpdater {

    /**
     * Requests a character update for the event with slider index 0 and no callback.
     */
    public static void update(final String eventId) {
        sendCharacterUpdate(eventId, 0, null);
    }

    /**
     * slider_index is copied into the request unchanged; the shorter overloads pass 0.
     */
    public static void sendCharacterUpdate(final String eventId, int slider_index, final TextCallback callback) {
        CharacterUpdateRequest characterUpdateRequest = new CharacterUpdateRequest();
        characterUpdateRequest.event_id = eventId;
        characterUpdateRequest.slider_index = slider_index;

        final ApiClient client = App.getApiClient();
        App.getEventBus().post(new InteractionBlocker.BlockEvent(eventId));
        client.send(characterUpdateRequest, APIResponse.class, new ApiClient.ApiListener<CharacterUpdateRequest, APIResponse>() {
            @Override
            public void onFailure(CharacterUpdateRequest request, String err, int errCode) {
                // The failure event carries only the event id; the error text and code are not
                // forwarded.
                App.getEventBus().post(new CharacterUpdateFailedEvent(eventId));
                if (callback != null) {
                    // On failure the callback receives null; on success it is called with no
                    // argument.
                    callback.run(null);
                }
                App.getEventBus().post(new InteractionBlocker.UnblockEvent(eventId));
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onResponse(CharacterUpdateRequest request, APIResponse response) {
                App.getEventBus().post(new CharacterUpdateSucceededEvent(eventId));
                if (callback != null) {
                    callback.run();
                }
                App.getEventBus().post(new InteractionBlocker.UnblockEvent(eventId));
            }
        });
    }


    public static void sendCharacterUpdate(final String eventId, final TextCallback callback) {
        CharacterUpdater.sendCharacterUpdate(eventId, 0, callback);
    }

    public static class CharacterUpdateSucceededEvent extends Event {
        public final String eventId;

        CharacterUpdateSucceededEvent(final String eventId) {
            this.eventId = eventId;
        }
    }

    public static class CharacterUpdateFailedEvent extends Event {
        public final String eventId;

        CharacterUpdateFailedEvent(final String eventId) {
            this.eventId = eventId;
        }
    }
}
