/*
 * Drives automatic reconnection to a room as a small state machine polled each frame. A
 * RoomClient.ConnectRequest shows a connection error and asks for a room at once; an immediate
 * InputLock sets RECONNECT, which update turns into a request once no animated screen is showing
 * and no ReconnectStartEvent is left open by a ReconnectEndEvent. A request posts
 * ReconnectingEvent and asks RoomRequests for the current place and room; a matching response
 * posts a RoomChangeEvent, while a mismatch goes back to RECONNECT to retry. Without a scheduler
 * signal it posts KillWorldEvent and moves to FAILED.
 */
package com.quaderio.vw.switchplace.reconnect;

import com.quaderio.api.RequestRoomRequest;
import com.quaderio.ConnectionErrorManager;
import com.quaderio.App;
import com.quaderio.debug.Log;
import com.quaderio.Event;
import com.quaderio.ResponseCallback;
import com.quaderio.BaseScreen;
import com.quaderio.ScreenManager;
import com.quaderio.AnnotationUtils;
import com.quaderio.Task;
import com.quaderio.EngineSystem;
import com.quaderio.RoomRequests;
import com.quaderio.LocalPlayer;
import com.quaderio.RoomEvent;
import com.quaderio.InputLock;
import com.quaderio.RoomChangeHandler;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.settings.PlaceManager;
import com.quaderio.vw.net.RoomClient;

public class AutoReconnectSystem extends EngineSystem {
    private static final Log log = new Log("AutoReconnectSystem", true, true, true);

    /**
     * Recomputed on every screen change: false while any shown screen has an enabled Animated
     * annotation.
     */
    private boolean allowReconnect;
    /**
     * Set by ReconnectStartEvent and cleared by ReconnectEndEvent; while set, RECONNECT waits in
     * update.
     */
    private boolean reconnectBlocked;

    private State state = State.NORMAL;

    /**
     * Handle handed back by ConnectionErrorManager for the shown error dialog; running it on a
     * RoomEvent is how the dialog is dismissed here.
     */
    private Task errorDialog;

    enum State {
        FAILED,
        NORMAL,
        RECONNECT,
        RECONNECTING
    }

    @Override
    public void registerListeners() {
        App.getEventBus().register(this, ScreenManager.ScreenChangeEvent.class, event -> {
            allowReconnect = true;
            for (BaseScreen screen : event.screens) {
                if (AnnotationUtils.matchesAnnotation(screen, ScreenAnnotations.Animated.class, ScreenAnnotations.Animated::enabled)) {
                    allowReconnect = false;
                    break;
                }
            }
        });

    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Only RECONNECT does work; the other states wait for an event handler or the request
        // callback to move them.
        switch (state) {
        case FAILED:
            break;
        case NORMAL:
            break;
        case RECONNECT:
            if (allowReconnect && !reconnectBlocked) {
                requestReconnect();
            }
            break;
        case RECONNECTING:
            break;
        default:
            break;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomEvent.class)
    private void dismissErrorDialog() {
        // Cleared after running so a later RoomEvent does not run the same task again.
        Task.Functions.run(errorDialog);
        errorDialog = null;
    }

    @ScreenAnnotations.ThreadedCall(listener = ReconnectStartEvent.class)
    private void onReconnectStart() {
        reconnectBlocked = true;
    }

    @ScreenAnnotations.ThreadedCall(listener = InputLock.class)
    private void onReconnectRequested(InputLock lock) {
        // An immediate lock asks for a reconnect from any state, including FAILED; a non-immediate
        // lock cancels a pending RECONNECT but leaves RECONNECTING and FAILED as they are.
        if (lock.immediate) {
            state = State.RECONNECT;
        } else if (state == State.RECONNECT) {
            state = State.NORMAL;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ReconnectEndEvent.class)
    private void onReconnectEnd() {
        reconnectBlocked = false;
    }

    private void killVirtualWorld(boolean killWorld) {
        log.verbose("Requesting kill virtual world");
        App.getEventBus().post(new KillWorldEvent(killWorld));
    }

    @ScreenAnnotations.ThreadedCall(listener = RoomClient.ConnectRequest.class)
    private void onConnectionFailed() {
        log.verbose("ConnectionFailed picked up by AutoReconnect");
        LocalPlayer localPlayer = engine.get(LocalPlayer.class);
        // Without a LocalPlayer nothing happens. With one, the room is requested at once, without
        // checking allowReconnect or reconnectBlocked as the RECONNECT path does.
        if (localPlayer != null) {
            log.verbose("Player found, showing server error");
            App.getManager(ConnectionErrorManager.class).showError(true, "VW AutoReCon", action -> this.errorDialog = action);
            requestReconnect();
        }
    }

    private void requestReconnect() {
        // The scheduler's signal decides between retrying and giving up; state becomes
        // RECONNECTING before the request, so update does not send a second one while it is
        // pending.
        if (App.getScheduler().getState().hasSignal()) {
            state = State.RECONNECTING;
            App.getEventBus().post(new ReconnectingEvent());

            final PlaceManager placeManager = App.getManager(PlaceManager.class);
            final String requestedPlace = placeManager.getPlace();
            final PlaceManager.RoomInfo info = placeManager.getRoom();
            // The room id comes from the stored RoomInfo when there is one, otherwise from
            // getRoomId.
            RoomRequests.requestRoom(requestedPlace, info != null ? info.id : placeManager.getRoomId(),
                    new ResponseCallback<RequestRoomRequest, RequestRoomRequest.RequestRoomResponse>() {

                        @Override
                        public void onFailure(RequestRoomRequest arg, String error, int statusCode) {
                            throw new UnsupportedOperationException();
                        }

                        @Override
                        public void onResponse(RequestRoomRequest request, RequestRoomRequest.RequestRoomResponse response) {
                            final String currentPlace = placeManager.getPlace();
                            final String requestedPlaceResponse = request.place_codename;
                            // The response is checked against the place current now, not the one
                            // requested, since the place may change while the request is pending.
                            // E.g. a request for place A while the player has moved to B: A does
                            // not equal B, so state returns to RECONNECT and update asks again,
                            // this time for B. On success state stays RECONNECTING.
                            if (currentPlace.equals(requestedPlaceResponse)) {
                                App.getEventBus().post(new RoomChangeHandler.RoomChangeEvent(response.room, response.sessionKey, true));
                                log.verbose("Reconnect room successful, connecting");
                            } else {
                                log.warningFormat("Out of sync, requested '%s' received '%s' currently '%s'", requestedPlace, requestedPlaceResponse, currentPlace);
                                state = State.RECONNECT;
                            }
                        }
                    });
        } else {
            // No signal: the world is killed, and FAILED is left only when an immediate InputLock
            // sets RECONNECT again.
            killVirtualWorld(true);
            state = State.FAILED;
        }
    }

    //
    // Events
    //
    public static class ReconnectingEvent extends Event {
    }

    public static class ReconnectStartEvent extends Event {
    }

    @Deprecated
    public static class KillWorldEvent extends Event {
        /**
         * Every post from this class passes true.
         */
        public final boolean killWorld;

        public KillWorldEvent(boolean killWorld) {
            this.killWorld = killWorld;
        }
    }

    public static class ReconnectEndEvent extends Event {
    }

    /** Posted when a game screen hands the world back, so reconnecting may go on. */
    public static class ResumeEvent extends Event {
    }
}
