/*
 * Drives the save-progress offer through four app starts against one test game server and one
 * player. The first start only brings the player home. The account is then flagged so the server
 * shows the offer on each later start. The starts that follow tap Spotify (its sign-in fails
 * twice), then Facebook, then the other options, where Apple fails and Google opens. The helpers
 * find the offer's buttons by reading private LayoutTable fields by name. The test ends by
 * checking that no service was linked to the player.
 */
package com.quaderio.vw.popups;

import static com.quaderio.SettingsTest.settled;
import static com.quaderio.StartedApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.LayoutTable;
import com.quaderio.SaveProgressLayout;
import com.quaderio.SettingsTest;
import com.quaderio.StartedApp;
import com.quaderio.connect.apple.AppleConnectScreen;
import com.quaderio.connect.facebook.ui.FacebookConnectScreen;
import com.quaderio.connect.google.GoogleConnectScreen;
import com.quaderio.connect.spotify.ui.SpotifyConnectScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.gen.Strings;
import com.quaderio.saveprogress.SaveProgressScreen;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The server's save-progress offer shown as its popup, against the game server stand-in (on the looper's clock, as in SettingsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android.AndroidApplication")
public class SaveProgressPopupTest {
    @After
    public void clear() {
        // localOverrides is static, so the override put by the test would otherwise remain for
        // later tests.
        RemoteConfig.localOverrides.clear();
    }

    /** Waits for the offer's popup in place; returns its view. */
    private static SaveProgressLayout popup(StartedApp app) throws ReflectiveOperationException {
        // Reads the private "layout" field of the awaited SaveProgressScreen through field(), then
        // runs the app until settled holds for that screen, failing if it never does.
        final SaveProgressLayout view = field(LayoutScreen.class, "layout", app.await(SaveProgressScreen.class));
        assertTrue(app.runUntil(() -> settled(SaveProgressScreen.class)));
        return view;
    }

    private static Actor option(SaveProgressLayout view, String container, int index) throws ReflectiveOperationException {
        // Returns the child at index from the view's private LayoutTable field of the given name.
        // The callers pass "buttonContainer" or "noRewardOptionsContainer".
        return StartedApp.<LayoutTable>field(SaveProgressLayout.class, container, view).getChildren().get(index);
    }

    /** Spotify's screen sends the player to the offer's sign-in page, and with no answer shows its failure. */
    private static ConfirmationScreen signInFails(StartedApp app) {
        app.await(SpotifyConnectScreen.class);
        // Waits for a dialog that is showing, then checks that it points to the test server's
        // Spotify sign-in path on that server's port.
        assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("http://localhost:" + app.getServer().getPort() + "/spotify/sign_in", SettingsTest.webDialogUrl());
        // Cancelling the dialog leaves the sign-in without an answer. runFor with 15 then advances
        // the app so that the failure screen can appear and settle.
        ShadowDialog.getLatestDialog().cancel();
        SettingsTest.runFor(app, 15);
        final ConfirmationScreen failure = app.await(ConfirmationScreen.class);
        assertTrue(app.runUntil(() -> settled(ConfirmationScreen.class)));
        return failure;
    }

    @Test
    public void theOfferShowsItsOptionsAndEachLeadsOnToItsConnect() throws Exception {
        // Put in place before the first start. The clear method removes it after the test.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        // One server serves all four starts, so the same player is seen each time. The finally
        // block stops it even if an assertion fails.
        final GameServer server = GameServer.start();
        try {
            final Player player;
            try (StartedApp app = StartedApp.start(server)) {
                // The first app closes when this block ends, and only the Player handle is kept
                // for the later starts.
                player = app.closeToHome();
            }
            // The server shows its offer to this player at each start.
            player.data("account").put("save_progress_popup", true);
            try (StartedApp app = StartedApp.start(server)) {
                // Spotify and Facebook with the reward, and the button to the others.
                final SaveProgressLayout view = popup(app);
                // Three buttons: index 0 leads to Spotify, 1 to Facebook and 2 opens the other
                // options, as the taps below show.
                assertEquals(3, StartedApp.<LayoutTable>field(SaveProgressLayout.class, "buttonContainer", view).getChildren().size);
                app.tap(option(view, "buttonContainer", 0));
                // Its failure's retry opens Spotify again, which sends the player to the page again.
                app.tap(StartedApp.button(signInFails(app).getStage().getRoot(), Strings.ajZ));
                // The second failure is closed with its Strings.uO button, after which neither the
                // failure nor Spotify's screen may stay shown.
                app.tap(StartedApp.button(signInFails(app).getStage().getRoot(), Strings.uO));
                assertTrue(app.runUntil(() -> !StartedApp.isShown(ConfirmationScreen.class) && !StartedApp.isShown(SpotifyConnectScreen.class)));
            }
            try (StartedApp app = StartedApp.start(server)) {
                app.tap(option(popup(app), "buttonContainer", 1));
                app.await(FacebookConnectScreen.class);
            }
            try (StartedApp app = StartedApp.start(server)) {
                // The others: Apple leaves the offer open under its failure; Google.
                final SaveProgressLayout view = popup(app);
                app.tap(option(view, "buttonContainer", 2));
                // One frame runs between opening the other options and reading
                // noRewardOptionsContainer.
                app.frame();
                // In noRewardOptionsContainer, index 1 leads to Apple and index 0 to Google.
                app.tap(option(view, "noRewardOptionsContainer", 1));
                app.await(AppleConnectScreen.class);
                final ConfirmationScreen failure = app.await(ConfirmationScreen.class);
                assertTrue(app.runUntil(() -> settled(ConfirmationScreen.class)));
                app.tap(StartedApp.button(failure.getStage().getRoot(), Strings.cancel));
                // Cancelling Apple's failure must leave the offer settled again, because the same
                // view is reused for the Google tap.
                assertTrue(app.runUntil(() -> settled(SaveProgressScreen.class)));
                app.tap(option(view, "noRewardOptionsContainer", 0));
                app.await(GoogleConnectScreen.class);
            }
            // None of the connect flows above linked a service to the player on the server.
            assertTrue(player.services.isEmpty());
        } finally {
            server.stop();
        }
    }
}
