/*
 * Handles leftMessage by removing the departed client's entity, if present, and posting a
 * LeftEvent with its id.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;

public class LeftMessageHandler extends MessageHandler {
    @Override
    public String[] getMessageTypes() {
        return new String[] { "leftMessage" };
    }

    @Override
    public void handle(RoomMessageRouter router, EntityManager world, String type, ObjectMap<String, Object> data) {
        final String clientId = data.i("clientId");
        // A missing clientId is logged and posts no event.
        if (clientId != null) {
            final Entity entity = world.getEntityById(clientId);
            if (entity != null) {
                world.removeEntity(entity);
            }
            // Posted even when no entity had that id.
            App.getEventBus().post(new LeftEvent(clientId));
        } else {
            Log.logError("clientId is null");
        }
    }

    @Override
    public void dispose() {
    }

    public static class LeftEvent extends Event {
        public final String clientId;

        /**
         * Package-private, so events are created from this package only.
         */
        LeftEvent(String clientId) {
            this.clientId = clientId;
        }
    }
}
