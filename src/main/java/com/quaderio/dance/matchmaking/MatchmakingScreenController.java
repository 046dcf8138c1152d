/*
 * Takes a player through a matchmaking queue as a small state machine. Entering JOINING sends the
 * join request, and a successful reply moves to WAITING, or to LEAVING if a cancel came in during
 * the join. LEAVING sends the cancel request, and acceptance moves to LEFT, which closes the
 * controller. Server replies are reposted as TypedScreenData events; on a multiplayerGameStart in
 * WAITING or LEAVING, onMatchEvent hands the opponent to the listener, registers a battle
 * presenter and enters PLAYING. Changes made from HTTP callbacks are run on the main thread before
 * setState.
 */
package com.quaderio.dance.matchmaking;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.app.AppUtils;
import com.quaderio.CachingApiClient;
import com.quaderio.RequestBuilder;
import com.quaderio.App;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.debug.Log;
import com.quaderio.SpinnerTag;
import com.quaderio.MatchmakingListener;
import com.quaderio.InteractionHooks;
import com.quaderio.TypedScreenData;
import com.quaderio.SpawnHandler;
import com.quaderio.PresenterLocator;
import com.quaderio.ControllerBase;
import com.quaderio.UserStore;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.vw.interactions.Interaction;
import com.quaderio.StreamedHttpResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

import okhttp3.Response;

public class MatchmakingScreenController extends ControllerBase<MatchmakingListener> {
    private final Log log2 = new Log(getClass(), true, true, true);

    /**
     * Only setState changes it; PENDING_LEAVE records a cancel made while the join request was
     * still in flight.
     */
    enum State {
        INIT,
        JOINING,
        WAITING,
        PENDING_LEAVE,
        LEAVING,
        LEFT,
        FAILED,
        PLAYING,
    }

    /**
     * Optional; appended to the join path when it is not null.
     */
    private final String variant;
    /** State. */
    private State matchmakingState = State.INIT;
    /** App context. */
    private final App appContext;
    /** queue. */
    private final String queue;
    /**
     * Optional; sent as the place query parameter when it is not null.
     */
    private final String place;

    MatchmakingScreenController(App app, String queue, String bundle, String place) {
        this.appContext = Preconditions.c(app);
        this.queue = Preconditions.c(queue);
        this.variant = bundle;
        this.place = place;
    }

    @Override
    protected void onStateSet() {
        // Entering JOINING triggers sendJoin through onStateChanged.
        setState(State.JOINING);
    }

    void cancel() {
        log2.verboseFormat("cancel, state=%s", matchmakingState);
        // In JOINING the leave is deferred to PENDING_LEAVE and resolved by onJoined; in WAITING
        // it leaves at once; in any other state, including after an earlier cancel, it only logs.
        if (matchmakingState == State.JOINING) {
            log2.verbose("Currently joining, leave is pending");
            setState(State.PENDING_LEAVE);
        } else if (matchmakingState == State.WAITING) {
            log2.verbose("Currently waiting, leaving");
            setState(State.LEAVING);
        } else {
            log2.verbose("Leave is requested, but state is not valid");
        }
    }

    private void fail(String format, Object... args) {
        log2.verbose(format, args);
        // After reporting, fail cancels, which has an effect only in JOINING or WAITING.
        AppUtils.logNonFatal(new RuntimeException(String.format(format, args)));
        cancel();
    }

    @Override
    protected void onStateCleared() {
    }

    /** Find opponent. */
    private UserObject findOpponent(Array<GdxMap<String, Object>> playerArrayJson) {
        final Array<UserObject> playerArray = playerArrayJson.a(UserObject::fromMap);
        final UserStore userStore = this.appContext.findManager(UserStore.class);
        final String userId = userStore.getCurrent().userId;
        if (playerArray.b(0).id.equals(userId)) {
            return playerArray.b(1);
        } else if (playerArray.b(1).id.equals(userId)) {
            return playerArray.b(0);
        }
        // Null when neither compared id is the current user's; notifyOpponent turns that into a
        // failure.
        return null;
    }

    /** Sends the join request to the server. */
    private void sendJoin() {
        log2.verbose("join");
        // Build the request to join the queue
        final RequestBuilder rb = new RequestBuilder(appContext);
        rb.init();
        final StringBuilder urlBuilder = new StringBuilder();
        // For example, queue "duel" with variant "gold" gives api/matchmaking/join/duel/gold.
        urlBuilder.append("api/matchmaking/join/");
        urlBuilder.append(queue);
        if (this.variant != null) {
            urlBuilder.append("/");
            urlBuilder.append(this.variant);
        }
        rb.setPath(urlBuilder.toString());
        final GdxMap<String, Object> queryMap = new ObjectMap<>();
        if (place != null) {
            queryMap.a("place", place);
        }
        rb.setParams(queryMap);

        // On success the body is also reposted as an event; state changes from this callback go
        // through onJoined or onJoinError, which run them on the main thread.
        appContext.findManager(CachingApiClient.class).send(rb.build(), httpResponse -> {
            final StreamedHttpResponse response = toResponse(httpResponse);
            if (response.isSuccess()) {
                log2.verbose("Joined");
                onJoined();
                dispatchResponse(response);
            } else {
                log2.verbose("Unexpected server response");
                onJoinError(response);
            }
            return true;
        });
    }

    /** The client's response, with the body stream that dispatchResponse reads before the client closes it. */
    private static StreamedHttpResponse toResponse(Response response) {
        return new StreamedHttpResponse(response.code(), (int) response.body().contentLength(), response.body().byteStream());
    }

    /** On join error. */
    private void onJoinError(StreamedHttpResponse response) {
        // A 405 is read as not enough currency and its body is still dispatched; other failures
        // drop the body. In every case the state becomes FAILED on the main thread.
        if (response.getStatusCode() == 405) {
            log2.verbose("Not enough currency, received 405");
            dispatchResponse(response);
        } else {
            log2.verbose("Unhandled exception, leave quietly");
        }
        ThreadUtils.runOnMainThread(() -> setState(State.FAILED));
    }

    private void onJoined() {
        ThreadUtils.runOnMainThread(() -> {
            // A cancel made during the join now becomes LEAVING, which sends the cancel request.
            if (matchmakingState == State.PENDING_LEAVE) {
                log2.verbose("User is waiting to leave");
                setState(State.LEAVING);
            } else {
                log2.verbose("User has joined");
                setState(State.WAITING);
            }
        });
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onMatchEvent(TypedScreenData event) {
        if (event.className.equals("multiplayerGameStart")) {
            log2.verbose("Start received");
            // A start is honoured only in WAITING or LEAVING, so one that arrives while leaving
            // still starts the match.
            switch (matchmakingState) {
                case LEAVING:
                    log2.verbose("Game started while waiting to leave");
                    break;
                case WAITING:
                    break;
                default:
                    log2.verbose("Game starting in the wrong state, doing nothing");
                    return;
            }
            // The inherited state object receives the opponent and failure callbacks; when it is
            // null the match is not started.
            if (state != null) {
                log2.verbose("Starting game");
                startMatch(event.values);
            } else {
                log2.verbose("View has been destroyed");
            }
        } else if (event.className.equals("matchmakingError")) {
            log2.verbose("Something went wrong!");
            setState(State.FAILED);
        }
    }

    @Override
    public void onAttach() {
    }

    private void onStateChanged(State state) {
        log2.verboseFormat("onState %s", state);
        // Each state's entry action runs once per real change: JOINING sends the join, LEAVING
        // sends the cancel, LEFT closes, FAILED notifies the listener, and the rest only log.
        switch (state) {
            case FAILED: {
                log2.verbose("Failed to join");
                onFailed();
                break;
            }
            case JOINING: {
                log2.verbose("Joining");
                sendJoin();
                break;
            }
            case WAITING: {
                log2.verbose("Waiting");
                break;
            }
            case PENDING_LEAVE: {
                log2.verbose("Leave requested, pending");
                break;
            }
            case LEAVING: {
                log2.verbose("Leaving");
                sendCancel();
                break;
            }
            case LEFT: {
                log2.verbose("Left the queue");
                close();
                break;
            }
            case PLAYING: {
                log2.verbose("Playing");
                break;
            }
            default:
                throw new IllegalStateException();
        }
    }

    private void dispatchResponse(StreamedHttpResponse response) {
        try {
            // The body is parsed as a JSON map and reposted as TypedScreenData, which onMatchEvent
            // receives.
            ObjectMap<String, Object> json = Json.fromJson(ObjectMap.class, response.getBody().asString());
            log2.verboseFormat("Parsed response %s", json);
            appContext.getEvents().post(new TypedScreenData(json));
        } catch (Exception e) {
        }
    }

    private void sendCancel() {
        final RequestBuilder rb = new RequestBuilder(appContext);
        rb.init();
        rb.setPath("/api/matchmaking/cancel");
        rb.setPost();
        // Success moves LEAVING to LEFT on the main thread and changes nothing if the state has
        // already moved on; a failure returns false, which the log reports as repeating.
        appContext.findManager(CachingApiClient.class).send(rb.build(), response -> {
            log2.verbose("Leave request accepted");
            // Got leave request
            if (response.isSuccessful()) {
                log2.verbose("Leave request accepted");
                ThreadUtils.runOnMainThread(() -> {
                    // While in leaving state
                    if (matchmakingState == State.LEAVING) {
                        log2.verbose("Player still waiting to leave, left");
                        setState(State.LEFT);
                    } else {
                        log2.verbose("Player has moved out of leaving state");
                    }
                });
                return true;
            } else {
                log2.verbose("Leave failed, repeating");
                return false;
            }
        });
    }

    private void setState(State newState) {
        // Repeats are ignored, so entry actions such as sendJoin run only on a real change.
        if (this.matchmakingState != Preconditions.c(newState)) {
            log2.verboseFormat("setState (%s=>) %s", this.matchmakingState, newState);
            this.matchmakingState = newState;
            this.onStateChanged(newState);
        }
    }

    private void onFailed() {
        if (state != null) {
            // close is handed to the listener as its callback, so closing happens when the
            // listener calls it.
            state.onMatchFailed(this::close);
        }
    }

    /** Passes the opponent to the view. Returns false if no opponent is found. */
    private boolean notifyOpponent(GdxMap<String, Object> json, Task onDone) {
        // When no opponent is found, fail logs and cancels, and the start stops here.
        final UserObject opponent = findOpponent((Array) json.b("players"));
        if (opponent == null) {
            fail("Could not find opponent %s", json);
            return false;
        }
        state.onOpponentReady(opponent, onDone);
        return true;
    }

    private void startMatch(GdxMap<String, Object> json) {
        // Without game_uuid the match fails before any opponent lookup.
        final String gameUUID = json.i("game_uuid");
        if (gameUUID == null) {
            fail("Unexpected gameUUID=%s", gameUUID);
            return;
        }
        // The task is passed to the listener as onDone. It needs a battle object, builds a battle
        // interaction with the game UUID as event_id, and registers a presenter whose completion
        // closes this controller and posts StartGameEvent.
        if (!notifyOpponent(json, () -> {
            final ObjectMap<String, Object> battleJson = json.g("battle");
            if (battleJson == null) {
                fail("Missing battle %s", json);
                return;
            }
            // Build the battle interaction; the hooks give its spawn params and handler
            final Interaction interaction = new Interaction(ObjectMap.a("type", "battle", "event_id", gameUUID));
            final SpinnerTag models = InteractionHooks.createParams(interaction, battleJson);
            SpawnHandler handler = InteractionHooks.getHandler(interaction);
            PresenterLocator.getPresenter().register(null, handler, models, null, () -> {
                close();
                appContext.getEvents().post(new DanceGameScreen.StartGameEvent());
            });
            // PLAYING is set right after registration, before the presenter completes; its entry
            // action only logs.
            setState(State.PLAYING);
        })) {
            return;
        }
    }
}
