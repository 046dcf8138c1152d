/*
 * Tests the matchmaking controller under Robolectric by swapping the API client for a Server that
 * records each matchmaking request and lets the test answer the latest one, and by giving the
 * controller a View that records the listener callbacks. Each test opens the controller on the
 * "arena" queue, answers the join, then posts server messages on the app's event bus as
 * TypedScreenData. It checks what reached the view, which requests were sent and which screens
 * exist. The setup must register the Server and sign in as "me" before any open, because open
 * sends the join and the match's players are checked against that id.
 */
package com.quaderio.dance.matchmaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.CachingApiClient;
import com.quaderio.MatchmakingListener;
import com.quaderio.RequestAttempt;
import com.quaderio.StartedApp;
import com.quaderio.Task;
import com.quaderio.TypedScreenData;
import com.quaderio.UserStore;
import com.quaderio.api.v2.objects.UserObject;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.user.User;
import com.quaderio.util.Json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with a fixed portrait screen configuration of 480 by 800 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class MatchmakingScreenControllerTest {
    /** Stands in for the server: keeps each request and answers it when the test says. */
    static class Server extends CachingApiClient {
        /**
         * Parallel lists: handlers.get(i) is the filter that came with requests.get(i), and only
         * the last pair is ever read.
         */
        final List<Request> requests = new ArrayList<>();
        private final List<ResponseFilter> handlers = new ArrayList<>();

        Server(App app) {
            super(app);
        }

        @Override
        public RequestAttempt send(Request request, ResponseFilter filter) {
            // Other requests are dropped and not recorded, so the size checks on requests count
            // only matchmaking traffic.
            if (!request.url().encodedPath().contains("/matchmaking/")) {
                return null;
            }
            requests.add(request);
            handlers.add(filter);
            return null;
        }

        /**
         * Throws if no matchmaking request has been recorded yet.
         */
        String lastPath() {
            return requests.get(requests.size() - 1).url().encodedPath();
        }

        /** Answers the last request; returns whether the client took the answer (false: it repeats). */
        boolean answer(int code, String body) throws IOException {
            // The response is tied to the latest request, with an empty message and the body's
            // single quotes turned into double quotes.
            final Response response = new Response.Builder().request(requests.get(requests.size() - 1))
                    .protocol(Protocol.HTTP_1_1).code(code).message("")
                    .body(ResponseBody.create(MediaType.parse("application/json"), json(body))).build();
            // Only the latest request's filter receives the answer, so a test must answer a join
            // before the cancel it triggers becomes the latest request.
            return handlers.get(handlers.size() - 1).accept(response);
        }
    }

    /** The screen's side of matchmaking. */
    static class View implements MatchmakingListener {
        UserObject opponent;
        /**
         * Kept so the test can run it, which lets the battle go ahead after the opponent is shown.
         */
        Task opponentShown;
        boolean failed;

        @Override
        public void onOpponentReady(UserObject entry, Task callback) {
            opponent = entry;
            opponentShown = callback;
        }

        @Override
        public void onMatchFailed(Task callback) {
            // The callback is dropped, and only the flag is checked.
            failed = true;
        }
    }

    private StartedApp started;
    private App app;
    private Server server;

    /** Single quotes stand for double quotes, to keep the messages readable. */
    private static String json(String text) {
        // Every single quote is replaced, so a message cannot carry a literal apostrophe.
        return text.replace('\'', '"');
    }

    private void push(String message) {
        // Parsed into an ObjectMap and posted on the app's event bus, the same way the controller
        // would receive a pushed server message.
        app.getEvents().post(new TypedScreenData(Json.fromJson(ObjectMap.class, json(message))));
    }

    @Before
    public void startTheGameSignedInAsMe() throws IOException {
        started = StartedApp.start();
        app = App.getInstance();
        server = new Server(app);
        // Registered before any open, so the join sent from open lands in this Server.
        App.putManager(CachingApiClient.class, server);
        // "me" is the id that the tests' player lists match or leave out.
        App.getManager(UserStore.class).setUser(new User("me"));
    }

    @After
    public void stop() {
        started.close();
    }

    /** Opens matchmaking on the "arena" queue as the screen does, with the given view. */
    private MatchmakingScreenController open(View view) {
        final MatchmakingScreen screen = new MatchmakingScreen(app, "arena", null, null);
        final MatchmakingScreenController controller = screen.getController();
        controller.setScreen(screen);
        // The screen is set before the view, and the first test asserts the join path right after
        // open returns.
        controller.setState(view);
        return controller;
    }

    /**
     * One dancer's rules, used for all four dancers in BATTLE.
     */
    private static final String DANCER = "{'scoring': [{'tap': 10}, {'tap': 20}, {'tap': 30}, {'tap': 50}], 'combos': [{'tap': 1}],"
            + " 'combos_per_beat': 1, 'trail_end_combo': 1, 'trail_slide_combo': 1,"
            + " 'boost_contribution': [{'tap': 1}, {'tap': 1}, {'tap': 1}, {'tap': 1}], 'boost_multiplier': [{'tap': 1}, {'tap': 1}, {'tap': 1}, {'tap': 1}]}";

    /** A battle of one song: four taps on its chart, one per lane. */
    static final String BATTLE = "{'song': {'track_id': 't1', 'name': 'Song One', 'difficulty': 'easy', 'affinity': 'flow', 'duration': 8000, 'chart_url': 'charts/t1',"
            + " 'chart_data': 'AAAAAAAAAAAAAAAAAAAfQAAAAMAAAAAAAAAAAQAAAAAAAAAAAAAAAAAAH0BC8AAAAAAABAEAAAAAAAAD6AABAAAAAAAAB9ABAQAAAAAAAAu4AgEAAAAAAAAPoAM=',"
            + " 'track_url': 'songs/t1.ogg', 'background_url': 'game/vs/background.jpg'},"
            + " 'difficulty': {'speed': 1, 'swipe_duration': 200, 'timing': [" + tier(200) + ", " + tier(150) + ", " + tier(100) + ", " + tier(50) + "]},"
            + " 'boost': {'size': 10, 'duration': 5}, 'combos': [10], 'combo_threshold': 100,"
            + " 'dancers': [" + DANCER + ", " + DANCER + ", " + DANCER + ", " + DANCER + "],"
            + " 'appearance': {}, 'stamina': {'base': 10, 'miss': 1, 'gain': [0, 0, 0, 1], 'drain': [0, 0, 0, 0]}}";
    /**
     * Builds one timing tier with the same window for all eight early and late fields, and
     * BATTLE's tiers use 200, 150, 100 and 50.
     */
    private static String tier(int window) {
        return "{'tap_early': " + window + ", 'tap_late': " + window + ", 'swipe_early': " + window + ", 'swipe_late': " + window
                + ", 'hold_early': " + window + ", 'hold_late': " + window + ", 'trail_early': " + window + ", 'trail_late': " + window + "}";
    }

    @Test
    public void aMatchFromTheServerStartsTheBattleAgainstTheOtherPlayer() throws Exception {
        // A one-element array, so the lambda can set it.
        final boolean[] gameStarted = { false };
        app.getEvents().subscribe(this, DanceGameScreen.StartGameEvent.class, event -> gameStarted[0] = true);

        final View view = new View();
        final MatchmakingScreenController controller = open(view);
        assertEquals("/api/matchmaking/join/arena", server.lastPath());
        // A 200 on the join is taken, so no repeat is sent.
        assertTrue(server.answer(200, "{}"));
        push("{'class': 'multiplayerGameStart', 'game_uuid': 'g1', 'players': [{'id': 'rival'}, {'id': 'me'}],"
                + " 'battle': " + BATTLE + "}");

        assertEquals("rival", view.opponent.id);
        // Nothing is spawned until the view runs the opponent-shown callback.
        assertNull("the battle waits until the opponent is shown", app.getStages().find(DanceGameScreen.class));
        view.opponentShown.execute();
        // The game's screen is spawned, and the game starts once its song's track is ready.
        assertTrue(started.runUntil(() -> gameStarted[0]));
        assertNotNull(app.getStages().find(DanceGameScreen.class));
        // Once playing, cancelling no longer leaves the queue.
        controller.cancel();
        // Still only the join, because no cancel was sent once the game was underway.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aCancelDuringTheJoinLeavesOnceJoinedAndRepeatsUntilTheServerAgrees() throws IOException {
        final View view = new View();
        final MatchmakingScreenController controller = open(view);
        // A cancel before the join is answered sends nothing yet.
        controller.cancel();
        assertEquals("the cancel waits for the join", 1, server.requests.size());

        // Answering the join lets the waiting cancel go out.
        server.answer(200, "{}");
        assertTrue(server.lastPath().endsWith("/api/matchmaking/cancel"));
        // A 500 on the cancel is refused, so the client keeps the cancel pending.
        assertFalse(server.answer(500, "{}"));
        // A match that comes while leaving is still played.
        push("{'class': 'multiplayerGameStart', 'game_uuid': 'g1', 'players': [{'id': 'me'}, {'id': 'rival'}]}");
        assertEquals("rival", view.opponent.id);

        final View leaver = new View();
        // A fresh controller: it joins, then cancels at once.
        open(leaver).cancel();
        server.answer(200, "{}");
        // The first answer takes the join and sends the cancel, and the second answer, a 200 on
        // the cancel, is accepted.
        assertTrue(server.answer(200, "{}"));
        // Once left, a late match is ignored.
        push("{'class': 'multiplayerGameStart', 'game_uuid': 'g2', 'players': [{'id': 'me'}, {'id': 'rival'}]}");
        assertNull(leaver.opponent);
    }

    @Test
    public void failuresTellTheViewOrLeaveTheQueue() throws IOException {
        final List<String> forwarded = new ArrayList<>();
        // Records the class of every TypedScreenData posted, including any the controller
        // forwards.
        app.getEvents().subscribe(this, TypedScreenData.class, event -> forwarded.add(event.className));

        final View poor = new View();
        open(poor);
        // A 405 on the join marks the view failed, and its body is forwarded by class.
        server.answer(405, "{'class': 'notEnoughCurrency'}");
        assertTrue(poor.failed);
        assertTrue(forwarded.contains("notEnoughCurrency"));

        final View errored = new View();
        open(errored);
        server.answer(200, "{}");
        // This error arrives as a pushed message after a successful join, not as an HTTP answer.
        push("{'class': 'matchmakingError'}");
        assertTrue(errored.failed);

        // A match that does not include this player is refused and the queue is left.
        final View stranger = new View();
        open(stranger);
        server.answer(200, "{}");
        // Neither player is "me", so the view gets no opponent and a cancel is sent instead.
        push("{'class': 'multiplayerGameStart', 'game_uuid': 'g3', 'players': [{'id': 'a'}, {'id': 'b'}]}");
        assertNull(stranger.opponent);
        assertTrue(server.lastPath().endsWith("/api/matchmaking/cancel"));
    }
}
