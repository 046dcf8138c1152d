/*
 * Sends the server a hit message for each local long-press PositionEvent and routes the server's
 * authorizationMessage replies. A labelled event becomes an EntityHitMessage for that entity id,
 * and an unlabelled one becomes a FloorHitMessage. If the network layer marks the message sent,
 * the event's listener is kept in pendingListeners; otherwise it is cancelled at once. A reply
 * about the local player goes to the pending listener at index 0. A reply about another entity
 * makes that entity attach to an anchor point at the target or, failing that, move there.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.net.message.EntityHitMessage;
import com.quaderio.vw.net.message.FloorHitMessage;

public class EntityHitHandler extends MessageHandler {

    /**
     * Ordered array, so listeners keep the order their requests were sent in. Every access is
     * synchronized on the array itself.
     */
    private final Array<AuthorizationListener> pendingListeners = new Array<>(true, 0);

    public EntityHitHandler() {
        // Subscribed for the handler's whole life; dispose removes the subscription.
        App.getEventBus().subscribe(this, PositionEventAction.PositionEvent.class, event -> {
            final NetworkEvent networkEvent;
            if (event.label != null) {
                final EntityHitMessage entityHitMessage = new EntityHitMessage();
                entityHitMessage.target = event.position.c();
                entityHitMessage.entityId = event.label;
                entityHitMessage.longPress = true;
                networkEvent = new NetworkEvent(entityHitMessage);
                App.getEventBus().post(networkEvent);
            } else {
                final FloorHitMessage floorHitMessage = new FloorHitMessage();
                floorHitMessage.target = event.position.c();
                floorHitMessage.longPress = true;
                networkEvent = new NetworkEvent(floorHitMessage);
                App.getEventBus().post(networkEvent);
            }
            // sent is read right after post returns, so a NetworkEvent not marked by then cancels
            // the listener instead of queuing it.
            if (networkEvent.sent) {
                synchronized (pendingListeners) {
                    pendingListeners.a(event.params);
                }
            } else {
                event.params.onCancelled();
            }
        });
    }

    @Override
    public void dispose() {
        App.getEventBus().unsubscribe(this);
    }

    @Override
    public String[] getMessageTypes() {
        return new String[] { "authorizationMessage" };
    }

    @Override
    public void handle(RoomMessageRouter router, EntityManager world, String type, ObjectMap<String, Object> data) {
        final String clientId = data.i("clientId");
        final Entity entity = world.getEntityById(clientId);
        // Replies for unknown client ids are ignored.
        if (entity != null) {
            if (entity.has(LocalPlayer.class)) {
                AuthorizationListener listener = null;
                synchronized (pendingListeners) {
                    // An authorization with nothing pending is only logged.
                    if (pendingListeners.size == 0) {
                        Log.logError("Did not expect authorization");
                    } else {
                        listener = pendingListeners.c(0);
                    }
                }
                // The listener is called outside the lock.
                if (listener != null) {
                    listener.onAuthorized(json.b(Vector3.class, data.g("target")));
                } else {
                    Log.logError("Authorization listener no longer exists");
                }
            } else {
                // Other entities follow the server's target: an attach request if an anchor point
                // sits there, otherwise a move.
                final Position position = entity.getComponent(Position.class);
                final AnchorPoint anchorPoint = AnchorPointSet.findAnchorPointAt(world, json.b(Vector3.class, data.g("target")));
                if (anchorPoint != null) {
                    App.getEventBus().post(new FollowerAttachSystem.AttachRequest(entity, anchorPoint.getOwner(), anchorPoint));
                } else {
                    App.getEventBus().post(new MoveSystem.MoveEvent(position, json.b(Vector3.class, data.g("target"))));
                }
            }
        }
    }

    /**
     * onAuthorized receives the server's target; onCancelled is called when the hit message was
     * not sent.
     */
    public interface AuthorizationListener {
        public void onAuthorized(Vector3 target);

        public void onCancelled();
    }
}
