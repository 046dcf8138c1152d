/*
 * Owns the RoomClient for the current room and drives it from update. A RoomJoinEvent replaces any
 * client with a new one connected to the entity manager. A RoomEvent then sends a LoginMessage on
 * the libGDX application thread and, if it was sent, posts RoomClient.RoomEvent; otherwise it
 * disconnects. Handlers added through addHandler wait in pendingHandlers until update dispatches
 * them to a live client, and disconnect moves the active ones back so a later client receives them
 * again. Client changes in update, disconnect and the join handler are synchronized on this
 * session.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.AppUtils;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.debug.Log;
import com.quaderio.settings.PlaceManager;
import com.quaderio.vw.general.Position;
import com.quaderio.vw.net.RoomClient;
import com.quaderio.vw.net.message.LoginMessage;

/**
 * Manages the {@link RoomClient} connection for the current room.
 */
public class RoomSession extends BaseSystem {
    private Array<MessageHandler> pendingHandlers = new Array<>();
    private Array<MessageHandler> activeHandlers = new Array<>();
    /** The room's messages are handled in the order they arrive. */
    private Task.Producer<RoomMessageRouter.MessageSink> routerProvider = () -> (message, pending) -> pending.add(message);
    private RoomClient client;
    private PlaceManager.RoomInfo roomInfo;
    private String sessionKey;

    public void addHandler(MessageHandler handler) {
        pendingHandlers.a(handler);
    }

    @Override
    public void dispose() {
        // Closing is not reported as a kick.
        super.dispose();
        closeClient(false);
    }

    @Override
    public void onInit() {
        getContext().getEventBus().subscribe(this, RoomEvent.class, event -> {
            // postRunnable defers the login to the application thread's next frame, so client may
            // have changed or become null by then.
            Gdx.app.postRunnable(() -> {
                if (client != null) {
                    client.log.verboseFormat("Sending loginMessage %d", hashCode());
                    final LoginMessage loginMessage = new LoginMessage();
                    loginMessage.roomId = roomInfo.id;
                    loginMessage.sessionKey = sessionKey;

                    // The location is sent only when a local player exists, with its height fixed
                    // at 0.
                    LocalPlayer localPlayer = entityManager.findComponent(LocalPlayer.class);
                    if (localPlayer != null) {
                        final Position position = localPlayer.getEntity().getComponent(Position.class);
                        loginMessage.location = new float[] { position.x, 0, position.z };
                    }

                    // Passed false for reliable, unlike the one-argument NetworkEvent constructor.
                    final NetworkEvent networkEvent = new NetworkEvent(loginMessage, false);
                    getContext().getEventBus().post(networkEvent);

                    if (networkEvent.sent) {
                        client.log.verbose("loginMessage was sent, marking logged in");
                        getContext().getEventBus().post(new RoomClient.RoomEvent());
                    } else {
                        client.log.verbose("loginMessage did not send!");
                        // An unsent login counts as a kick for the disconnect.
                        disconnect(true);
                        AppUtils.logNonFatal(new RuntimeException("Unable to send loginMessage, don't know why"));
                    }

                }
            });
        });
        App.getEventBus().subscribe(this, RoomEvent.RoomJoinEvent.class, event -> {
            // Shares the session lock with update and disconnect, so a client is never replaced in
            // the middle of an update.
            synchronized (this) {
                if (client != null) {
                    Log.logError("Warning! ConnectEvent, but already connected");
                    // After this disconnect, client is already null, so the closeClient below only
                    // acts when no client existed.
                    disconnect(false);
                }
                roomInfo = event.room;
                sessionKey = event.roomName;
                closeClient(false);
                // Each client gets the session's routerProvider, so message ordering follows the
                // sink declared above.
                client = new RoomClient(getContext(), roomInfo, routerProvider);
                client.connect(entityManager);
            }
        });
        // The lock flag is passed on as the kick flag.
        App.getEventBus().subscribe(this, ThreadUtils.ThreadPreference.ANY, RoomEvent.RoomLockChanged.class, l -> disconnect(l.locked));
    }

    @Override
    public synchronized void update(float delta) {
        if (client != null) {
            // Handlers are dispatched only while a client exists; added handlers otherwise wait.
            if (pendingHandlers.size > 0) {
                for (MessageHandler handler : pendingHandlers) {
                    client.dispatch(handler);
                    activeHandlers.a(handler);
                }
                pendingHandlers.a();
            }
            client.update(delta);
        }
    }

    private synchronized void disconnect(boolean wasKicked) {
        if (client != null) {
            closeClient(wasKicked);
            // Move active handlers to pending now that we're closed again
            pendingHandlers.a(activeHandlers);
            activeHandlers.a();
        } else {
            // With no client, an InputLock is posted instead.
            Log.logError("Disconnecting, but no client");
            App.getEventBus().post(new InputLock(getContext(), true, wasKicked));
        }
    }

    private synchronized void closeClient(boolean wasKicked) {
        if (client != null) {
            // The client is closed before it is disposed, then cleared so later calls see no
            // client.
            client.close(wasKicked);
            client.dispose();
            client = null;
        }
    }
}
