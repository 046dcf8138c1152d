package com.quaderio;

import static com.quaderio.StartedApp.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.dance.game.PlaySongTest;
import com.quaderio.dance.pvp.VersusTest;
import com.quaderio.leagues.ui.screens.LeagueLeaderboardScreen;
import com.quaderio.quest.QuestsTest;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.ui.settings.recovery.RecoveryCodeScreen;
import com.quaderio.world.chests.ChestsScreen;
import com.quaderio.ui.settings.serviceconnect.ServiceConnectScreen;
import com.quaderio.ui.settings.settings.SettingsScreen;
import com.quaderio.gen.Strings;
import com.quaderio.connect.spotify.ui.SpotifyConnectScreen;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.platform.AndroidWebDialog;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The own profile's settings behind the shutdown check, against the game server stand-in. The engine's frame loop is
 * instrumented, so that the frames' clock is the looper's: a test runs the game's seconds without waiting them out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android.AndroidApplication")
public class SettingsTest {
    @After
    public void clear() {
        RemoteConfig.localOverrides.clear();
    }

    /** Whether a screen of the type is on top and its screen changes have ended (the screens take touches then). */
    public static boolean settled(Class<?> type) {
        return type.isInstance(App.getStageManager().getTopScreen()) && !App.getStageManager().hasRunningSequence();
    }

    /**
     * Opens the own profile as a player reaches it, the shortest way from home: what covers home (the help that a page
     * shows on its first visit) left by the back key, home's league button, and in the league the player's own row (its
     * avatar and name), which opens the profile in the local context. The profile, once it takes touches.
     */
    public static UserProfileScreen openOwnProfile(StartedApp app) throws Exception {
        assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class)));
        VersusTest.leaveTheCovers(app);
        PlaySongTest.press(app, a -> a instanceof LeagueRankButton);
        final String me = App.getModules().getCurrentUser().getLogin();
        final LeagueLeaderboardScreen league = QuestsTest.awaitText(app, LeagueLeaderboardScreen.class, me);
        app.tap(league, QuestsTest.labelled(league.getStage().getRoot(), me));
        final UserProfileScreen profile = app.await(UserProfileScreen.class);
        assertTrue(app.runUntil(() -> settled(UserProfileScreen.class)));
        // It shows the player's own level and places, as others see them.
        final List<String> stats = stats(app, App.getCredentials().getUdid());
        assertTrue(QuestsTest.texts(profile).toString(), app.runUntil(() -> showsStats(profile, stats)));
        return profile;
    }

    /**
     * The rows that a profile shows of a player's stats as the server has them, in their order: the level reached (the
     * levels quest), and the ranking's place for the event and for the arena.
     */
    public static List<String> stats(StartedApp app, String udid) throws Exception {
        final Map<?, ?> world = (Map<?, ?>) CrewsTest.call(app, "main_menu_update", udid, "").get("world");
        final String level = String.valueOf(((Number) ((Map<?, ?>) world.get("levels")).get("level")).intValue());
        final String rank = String.valueOf(((Number) ((Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) world.get("events")).get("tournament")).get("stats")).get("individual_rank")).intValue());
        final String place = Strings.statLabel.toUpperCase();
        return List.of(Strings.countLabel.toUpperCase(), level, place, rank, place, rank);
    }

    /** Whether a profile shows these stats' rows. */
    public static boolean showsStats(com.quaderio.screen.StageScreen profile, List<String> stats) {
        return Collections.indexOfSubList(QuestsTest.texts(profile), stats) >= 0;
    }

    /** Opens the own profile and taps its settings button. */
    static SettingsLayout openSettings(StartedApp app) throws Exception {
        final ProfileView profile = field(LayoutScreen.class, "layout", openOwnProfile(app));
        final LayoutTable actions = field(ProfileView.class, "actionButtonTable", profile);
        assertTrue(app.runUntil(() -> settled(UserProfileScreen.class) && actions.getChildren().size > 0 && actions.getChildren().get(0).isTouchable()));
        app.tap(actions.getChildren().get(0));
        final SettingsLayout settings = field(LayoutScreen.class, "layout", app.await(SettingsScreen.class));
        assertTrue(app.runUntil(() -> settled(SettingsScreen.class)));
        // Its rows are filled again once the controller has the account's state; they are laid out on the next frame.
        app.frame();
        return settings;
    }

    /** Declines the new player's name step by its decline button, once the step is in place. */
    static void declineName(StartedApp app) throws ReflectiveOperationException {
        assertTrue(app.runUntil(() -> settled(DanceSetLoginScreen.class)));
        app.tap(StartedApp.<Actor>field(SetLoginPopupView.class, "declineButton",
                field(LayoutScreen.class, "layout", App.getStageManager().find(DanceSetLoginScreen.class))));
        assertTrue(app.runUntil(() -> !StartedApp.isShown(DanceSetLoginScreen.class)));
    }

    private static String text(com.quaderio.font.Label label) {
        return label.getText(new StringBuffer()).toString();
    }

    private static void type(StartedApp app, Actor field, String text) {
        app.tap(field);
        for (char c : text.toCharArray()) {
            Gdx.input.getInputProcessor().keyTyped(System.nanoTime(), c);
        }
    }

    @Test
    public void theOwnProfilesSettingsKeepAnOptionRefuseAWrongCodeAndRecoverAnotherPlayer() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final GameServer server = GameServer.start();
        try {
            final Player player;
            final Player other = server.register();
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> StartedApp.isShown(DanceSetLoginScreen.class)));
                player = server.player(App.getCredentials().getUdid());
                declineName(app);
                final SettingsLayout settings = openSettings(app);
                app.tap(settings.options);
                final OptionsScreen options = field(LayoutScreen.class, "layout", app.await(com.quaderio.ui.settings.OptionsScreen.class));
                final OrderedMap<String, Object> entries = field(OptionsScreen.class, "optionsMap", options);
                final Button sound = field(entries.b("playsound").getClass(), "button", entries.b("playsound"));
                assertTrue(app.runUntil(() -> settled(com.quaderio.ui.settings.OptionsScreen.class)));
                assertTrue(sound.b_());
                app.tap(sound);
                assertTrue(app.runUntil(() -> Boolean.FALSE.equals(player.data("settings").get("playsound"))));
            }
            // Started again behind the check, the option stays off; a wrong code shows the server's message.
            try (StartedApp app = StartedApp.start(server)) {
                SettingsLayout settings = openSettings(app);
                assertFalse(App.getViewManager().isEnabled(SettingsManager.DebugFlag.PLAYSOUND));
                app.tap(settings.redeem);
                final RedeemCodeView redeem = field(LayoutScreen.class, "layout", app.await(com.quaderio.ui.settings.redeem.RedeemCode.class));
                assertTrue(app.runUntil(() -> settled(com.quaderio.ui.settings.redeem.RedeemCode.class)));
                type(app, redeem.input, "NOPE");
                app.tap(redeem.submit);
                final com.quaderio.font.Label message = field(RedeemCodeView.class, "message", redeem);
                assertTrue(app.runUntil(() -> "This code is not valid.".equals(text(message))));

                // GameCircle, unavailable, answers its connect button as an unavailable service does: nothing opens.
                app.tap(redeem.close);
                assertTrue(app.runUntil(() -> settled(SettingsScreen.class)));
                app.tap(settings.connect);
                final ServiceConnectScreen services = app.await(ServiceConnectScreen.class);
                final ServiceConnectView connect = field(LayoutScreen.class, "layout", services);
                assertTrue(app.runUntil(() -> settled(ServiceConnectScreen.class)));
                app.tap(StartedApp.button(services.getStage().getRoot(), Strings.cVe));
                app.frame();
                assertTrue(settled(ServiceConnectScreen.class));
                app.tap(connect.close);
                assertTrue(app.runUntil(() -> settled(SettingsScreen.class)));

                // The recovery screen, from Settings and from the connect screen, shows the own code; another player's
                // code with a slip in it is refused, and once mended it is taken: the game logs in as that player.
                app.tap(settings.retrieve);
                assertTrue(app.runUntil(() -> settled(RecoveryCodeScreen.class)));
                app.tap(((RecoveryCodeView) field(LayoutScreen.class, "layout", App.getStageManager().getTopScreen())).back);
                assertTrue(app.runUntil(() -> settled(SettingsScreen.class)));
                app.tap(settings.connect);
                assertTrue(app.runUntil(() -> settled(ServiceConnectScreen.class)));
                app.tap(((ServiceConnectView) field(LayoutScreen.class, "layout", App.getStageManager().getTopScreen())).recovery);
                final RecoveryCodeScreen screen = app.await(RecoveryCodeScreen.class);
                final RecoveryCodeView recovery = field(LayoutScreen.class, "layout", screen);
                assertTrue(app.runUntil(() -> settled(RecoveryCodeScreen.class)));
                assertEquals(player.udid, text(field(RecoveryCodeView.class, "code", recovery)));
                type(app, recovery.input, other.udid + "X");
                app.tap(recovery.submit);
                final com.quaderio.font.Label refused = field(RecoveryCodeView.class, "message", recovery);
                assertTrue(app.runUntil(() -> !text(refused).isEmpty() && screen.isRootTouchable()));
                type(app, recovery.input, "\b");
                app.tap(recovery.submit);
                assertTrue(app.runUntil(() -> other.udid.equals(App.getCredentials().getUdid())));
            }
            // The next start is that player's through and through, home included.
            try (StartedApp app = StartedApp.start(server)) {
                assertTrue(app.runUntil(() -> StartedApp.isShown(PlayHomeScreen.class) && StartedApp.isShown(ChestsScreen.class) && StartedApp.find(
                        App.getStageManager().find(ChestsScreen.class).getStage().getRoot(), ChestSlotWidget.class) != null));
                app.frame();
                assertEquals(other.userId, App.getModules().getCurrentUser().userId);
                assertEquals(other.login, App.getModules().getCurrentUser().getLogin());
            }
        } finally {
            server.stop();
        }
    }

    /** The web dialog that the game opened last, at the page that it loads. */
    public static String webDialogUrl() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AndroidWebDialog && dialog.isShowing());
        return shadowOf(webView(dialog.findViewById(android.R.id.content))).getLastLoadedUrl();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the game for seconds of its clock (the looper's, in a class that instruments the engine's frame loop). */
    public static void runFor(StartedApp app, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.frame();
    }

    @Test
    public void spotifyConnectSendsThePlayerToSpotifysSignInAndWithNoAnswerShowsItsFailure() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            declineName(app);
            final SettingsLayout settings = openSettings(app);
            app.tap(settings.connect);
            final ServiceConnectScreen services = app.await(ServiceConnectScreen.class);
            assertTrue(app.runUntil(() -> settled(ServiceConnectScreen.class)));
            app.tap(StartedApp.button(services.getStage().getRoot(), Strings.aAP));
            // The server's offer (held, not shown, for a player with no linked service) sends the player to Spotify's
            // sign-in page in the web dialog; the connect screen has no result while Spotify's screen waits.
            app.await(SpotifyConnectScreen.class);
            assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AndroidWebDialog));
            assertEquals("http://localhost:" + app.getServer().getPort() + "/spotify/sign_in", webDialogUrl());
            assertTrue(field(ServiceConnectModel.class, "pending", services.getController()) != null);
            ShadowDialog.getLatestDialog().cancel();
            // The sign-in stand-in is signed out: no answer comes, and 15 seconds on the connect fails with a retry or no.
            runFor(app, 15);
            final ConfirmationScreen failure = app.await(ConfirmationScreen.class);
            assertTrue(app.runUntil(() -> settled(ConfirmationScreen.class)));
            assertEquals(null, field(ServiceConnectModel.class, "pending", services.getController()));
            app.tap(StartedApp.button(failure.getStage().getRoot(), Strings.uO));
            assertTrue(app.runUntil(() -> settled(ServiceConnectScreen.class)));
            assertFalse(StartedApp.isShown(SpotifyConnectScreen.class));
            assertTrue(app.getServer().player(App.getCredentials().getUdid()).services.isEmpty());
            app.back();
            assertTrue(app.runUntil(() -> settled(SettingsScreen.class)));
        }
    }
}
