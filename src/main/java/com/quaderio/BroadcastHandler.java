/*
 * Connects room-wide broadcasts with the event bus in both directions. An outgoing
 * BroadcastRequest is wrapped in a BroadcastAll message and posted as a NetworkEvent. Incoming
 * TypedScreenData with the class name broadcastAll becomes a BroadcastEvent carrying the sender's
 * client id, its payload map and a type read from that map.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.vw.net.broadcast.BroadcastAll;

public class BroadcastHandler extends BaseSystem {

    @Override
    public void onInit() {
        // Both subscriptions are made in onInit, so nothing is sent or relayed before the system
        // is initialized.
        getContext().getEventBus().subscribe(this, BroadcastRequest.class, createBroadcastSender());
        getContext().getEventBus().subscribe(this, TypedScreenData.class, createBroadcastListener());
    }

    private EventListener<TypedScreenData> createBroadcastListener() {
        return (screenData) -> {
            if (screenData.className.equals("broadcastAll")) {
                final ObjectMap<String, Object> data = screenData.values.g("data");
                final String clientId = screenData.values.i("clientId");
                // A broadcastAll without a payload is only logged and produces no BroadcastEvent.
                if (data != null)
                    getContext().getEventBus().post(new BroadcastEvent(clientId, data));
                else
                    Log.logError("Received a broadcastAll with no data");
            }
        };
    }

    private EventListener<BroadcastRequest> createBroadcastSender() {
        return (broadcastRequest) -> {
            final BroadcastAll broadcastAll = new BroadcastAll();
            // Only the payload map travels in the network message; the request object itself is
            // never sent.
            broadcastAll.data = broadcastRequest.data;
            getContext().getEventBus().post(new NetworkEvent(broadcastAll));
        };
    }

    public static class BroadcastRequest extends Event {
        private final ObjectMap<String, Object> data;

        public BroadcastRequest(String type, ObjectMap<String, Object> data) {
            this.data = data;
            data.a("type", type);
        }
    }

    public static class BroadcastEvent extends Event {
        public final String type;
        public final String clientId;
        public final ObjectMap<String, Object> data;

        /**
         * Private, so only code inside BroadcastHandler can create these events.
         */
        private BroadcastEvent(String clientId, ObjectMap<String, Object> data) {
            this.clientId = clientId;
            this.data = data;
            this.type = data.i("type");
        }
    }
}
