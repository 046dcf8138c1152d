package com.quaderio.dance.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.GameContext;
import com.quaderio.Group;
import com.quaderio.JsonCodecs;
import com.quaderio.PlayingState;
import com.quaderio.LevelProgressConfig;
import com.quaderio.StartedApp;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.endgame.CalculateScoreScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.app.endgame.EndGameStatsScreen;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.dance.minigame.SongLoadingScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.downloader.ui.manager.DownloadManagerScreen;
import com.quaderio.SongDownloadManager;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.dance.app.saveme.SaveMeScreen;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.ReviveButtons;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.quaderio.stubs.server.Player;
import com.quaderio.store.UnifiedStoreTest;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.EntrySelectable;
import com.quaderio.song.library.ui.misc.SongLibrarySelectionPopup;
import com.quaderio.NavigationTabBar;
import com.quaderio.NavigationTabButton;
import com.quaderio.PlaylistHeader;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.song.library.ui.screens.SongLibraryListScreen;
import com.quaderio.song.library.ui.screens.SongLibraryPlaylistScreen;
import com.quaderio.world.nav.NavigationManager;
import com.quaderio.ui.home.PlayHomeScreen;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {
    private static int count(Object map, String key) {
        return ((Number) ((Map<?, ?>) map).get(key)).intValue();
    }

    /** The first actor under the given one that matches, or null. */
    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (match.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                final Actor found = find(child, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private final GameServer server = GameServer.start();

    @After
    public void stop() {
        server.stop();
        RemoteConfig.localOverrides.clear();
    }

    /**
     * A player named on a first start on the server (its story and name step left as the other tests leave them), started
     * again after what the server does meanwhile: it comes back to home and the levels quest's song is in. Home's first
     * page is then the levels page (with no story), whose LEVELS {@link #levels} taps.
     */
    public static StartedApp returning(GameServer server, Consumer<Player> meanwhile) throws IOException {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp first = StartedApp.start(server)) {
            first.closeToHome().login = "Dancer8";
        }
        meanwhile.accept(server.players().iterator().next());
        RemoteConfig.localOverrides.put("no_story", "true");
        final StartedApp app = StartedApp.start(server);
        assertTrue(app.runUntil(() -> App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE
                && App.getManager(LevelProgressConfig.class).getQuest() != null && App.getStageManager().find(PlayHomeScreen.class) != null
                && !App.getStageManager().hasRunningSequence()));
        return app;
    }

    public static StartedApp returning(GameServer server) throws IOException {
        return returning(server, player -> { });
    }

    @Test
    public void aSongNotDownloadedGoesThroughTheDownloadGateBeforeItsBattle() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int energy = player.balance("energy");
            // Downloads paused (as the gate's own button pauses them) and the song's file gone: the song manager drops
            // its downloads (as on its dispose), and the main menu's update, which home shown again asks for, adds the song
            // again with its song_manager, to download.
            final DownloadManager downloads = App.getManager(DownloadManager.class);
            downloads.setEnabled(false);
            assertTrue(downloads.getFile("song1").delete());
            App.getManager(SongDownloadManager.class).clearAll();
            UnifiedStoreTest.homeAgain(app);
            assertTrue(app.runUntil(() -> downloads.getState("song1") == DownloadManager.DownloadState.PAUSED));
            // LEVELS' tap shows the download gate instead of the battle, and spends nothing; its button resumes the download.
            levels(app);
            final DownloadManagerScreen gate = app.await(DownloadManagerScreen.class);
            assertEquals(energy, player.balance("energy"));
            app.tap(gate, find(gate.getStage().getRoot(), a -> a.getClass().getSimpleName().equals("StateButton")));
            assertTrue(app.runUntil(() -> downloads.getState("song1") == DownloadManager.DownloadState.COMPLETE));
            // The gate closed, LEVELS' tap spends the battle's energy and starts it.
            app.tap(gate, find(gate.getStage().getRoot(), a -> a instanceof TextButton));
            assertTrue(app.runUntil(() -> App.getStageManager().find(DownloadManagerScreen.class) == null && !App.getStageManager().hasRunningSequence()));
            levels(app);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals(energy - 1, player.balance("energy"));
        }
    }

    @Test
    public void aLibrarySongIsBoughtFromItsPlaylistAndStartsItsBattle() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int energy = player.balance("energy");
            // The library's tab lists its playlists, a playlist its songs (the pages under the bar take touches on their stage).
            final NavigationScreen nav = App.getStageManager().find(NavigationScreen.class);
            final Field layout = LayoutScreen.class.getDeclaredField("layout"), buttons = NavigationTabBar.class.getDeclaredField("buttons");
            layout.setAccessible(true);
            buttons.setAccessible(true);
            app.tap(((Map<?, NavigationTabButton>) buttons.get(layout.get(nav))).get(NavigationManager.NavigationType.SONG_LIBRARY));
            final SongLibraryListScreen list = app.await(SongLibraryListScreen.class);
            assertTrue(app.runUntil(() -> StartedApp.find(list.getStage().getRoot(), PlaylistHeader.class) != null && !App.getStageManager().hasRunningSequence()));
            app.tap(list, StartedApp.find(list.getStage().getRoot(), PlaylistHeader.class));
            final SongLibraryPlaylistScreen songs = app.await(SongLibraryPlaylistScreen.class);
            assertTrue(app.runUntil(() -> StartedApp.find(songs.getStage().getRoot(), EntrySelectable.class) != null && !App.getStageManager().hasRunningSequence()));
            // The second song is not owned: its tap offers it, and the offer's buy button buys it at its price (10 gold).
            final int gold = player.balance("gold");
            final EntrySelectable rows = StartedApp.find(songs.getStage().getRoot(), EntrySelectable.class);
            app.tap(songs, StartedApp.find(rows.getChildren().get(1), Button.class));
            final SongLibrarySelectionPopup offer = app.await(SongLibrarySelectionPopup.class);
            assertTrue(app.runUntil(() -> StartedApp.find(offer.getStage().getRoot(), AnimatedSpendButton.class) != null && !App.getStageManager().hasRunningSequence()));
            app.tap(offer, StartedApp.find(offer.getStage().getRoot(), AnimatedSpendButton.class));
            assertTrue(app.runUntil(() -> App.getStageManager().find(SongLibrarySelectionPopup.class) == null && !App.getStageManager().hasRunningSequence()));
            assertEquals(gold - 10, player.balance("gold"));
            // Owned now, its tap spends its battle's energy and the game starts.
            app.tap(songs, StartedApp.find(StartedApp.find(songs.getStage().getRoot(), EntrySelectable.class).getChildren().get(1), Button.class));
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals(energy - 1, player.balance("energy"));
            assertEquals("library-song2", player.data("battle").get("playing"));
        }
    }

    @Test
    public void aLibraryTrackWithNoCountdownNeverExpires() throws Exception {
        // A library track as the server sends it with no expiration (a song kept for good).
        assertEquals(false, JsonCodecs.checkSerializable(SongLibraryTrack.class, "{\"id\":\"song2\",\"owned\":true}").isExpired());
    }

    @Test
    public void aLevelsBattleIsTappedPlayedScoredAndRewarded() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int energy = player.balance("energy"), gold = player.balance("gold");
            // Home's LEVELS action: its tap spends the battle's energy and the game starts once its song has loaded.
            levels(app);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals(energy - 1, player.balance("energy"));
            assertEquals(App.getManager(LevelProgressConfig.class).getQuest().getInteraction().map.g("data").i("event_id"),
                    player.data("battle").get("playing"));
            // The player taps the first two notes on time (lanes 0 and 1, at 1 s and 2 s) and lets the other two pass.
            dance(app, clock(App.getStageManager().find(DanceGameScreen.class)), 6500, 1000, 2000);
            // The song has ended and the result goes to the server, which gives the next level.
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(player.data("battle").get("level"))));
            // The game scored the two taps, perfect (50 points each on these dancers), and counted the two misses.
            final Map<?, ?> result = (Map<?, ?>) player.data("battle").get("result");
            int tapped = 0;
            for (Object grade : (List<?>) result.get("hits")) {
                tapped += count(grade, "taps");
            }
            assertEquals(2, tapped);
            assertEquals(2, count(result.get("misses"), "taps"));
            final int score = count(result, "score");
            assertEquals(100, score);
            // The end screens show, and the reply's reward (a gold for ten points) is in the player's wallet.
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameScreen.class) != null));
            assertEquals(gold + score / 10, player.balance("gold"));
            assertEquals(gold + score / 10, App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM));
            // The end screen counts the game's score up, then offers to claim the reward.
            final EndGameScreen end = App.getStageManager().find(EndGameScreen.class);
            assertTrue(app.runUntil(() -> find(end.getStage().getRoot(), a -> a instanceof Label && String.valueOf(score).equals(((Label) a).getPlainText())) != null
                    && find(end.getStage().getRoot(), a -> a instanceof TextButton && "Claim".equals(((TextButton) a).aL())) != null));
            // Its stats show the share of the notes hit, as the server counted them from the result. The rewards' page
            // (squeezed into this screen's height) lies over all but the top of the Stats button: the tap is near its top.
            final Actor statsButton = find(end.getStage().getRoot(), a -> a instanceof TextButton && "Stats button".equals(((TextButton) a).aL()));
            final Vector2 top = statsButton.localToStageCoordinates(new Vector2(statsButton.getWidth() / 2, statsButton.getHeight() - 3));
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.tap(top.x, top.y);
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameStatsScreen.class) != null));
            final EndGameStatsScreen stats = App.getStageManager().find(EndGameStatsScreen.class);
            assertTrue(find(stats.getStage().getRoot(), a -> a instanceof Label && "50%".equals(((Label) a).getPlainText())) != null);
            app.tap(stats, find(stats.getStage().getRoot(), a -> a instanceof TextButton));
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameStatsScreen.class) == null));
            final Actor claim = find(end.getStage().getRoot(), a -> a instanceof TextButton && "Claim".equals(((TextButton) a).aL()));
            // Its tap closes the end screens and the game: home again.
            app.tap(end, claim);
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameScreen.class) == null
                    && App.getStageManager().find(DanceGameScreen.class) == null));
            assertTrue(App.getStageManager().find(NavigationScreen.class) != null);
            // The next level is another song, whose first four notes (at 1 s to 2.5 s) are tapped 120 ms late, 20 points each
            // (three misses would end it lost).
            levels(app);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals("song2", player.data("battle").get("song"));
            dance(app, clock(App.getStageManager().find(DanceGameScreen.class)), 6000, 1120, 1620, 2120, 2620);
            // Its end screen shows no high score: the song has none yet (the first song's 100, which this score is below, is that song's own).
            final EndGameScreen next = app.await(EndGameScreen.class);
            assertTrue(app.runUntil(() -> find(next.getStage().getRoot(), a -> a instanceof Label && "80".equals(((Label) a).getPlainText())) != null
                    && find(next.getStage().getRoot(), a -> a instanceof TextButton && "Claim".equals(((TextButton) a).aL())) != null));
            assertEquals(null, find(next.getStage().getRoot(), a -> a instanceof Label && (Strings.NAME_PREFIX + ": ").equals(((Label) a).getPlainText())));
        }
    }

    @Test
    public void aBattleLostByItsMissesEndsAtItsScoreAndIsRetriedTwice() throws Exception {
        try (StartedApp app = returning(server)) {
            // A player without the gold for a save-me is offered none.
            final Player player = server.players().iterator().next();
            player.spend("gold", player.balance("gold"));
            final String eventId = App.getManager(LevelProgressConfig.class).getQuest().getInteraction().map.g("data").i("event_id");
            levels(app);
            Object last = null;
            for (int retry = 0; retry <= 2; retry++) {
                // The player lets the notes pass: the third miss (four stamina each, of ten) ends the game, lost, before
                // the song's last note, and the result goes to the server, which gives no reward and the same level again.
                // A retried battle plays its song as the first did (none ends at once, won with nothing hit or missed).
                final Object previous = last;
                assertTrue(app.runUntil(() -> player.data("battle").get("result") != previous));
                final Map<?, ?> result = (Map<?, ?>) (last = player.data("battle").get("result"));
                assertEquals(false, result.get("win"));
                assertEquals(3, count(result.get("misses"), "taps"));
                assertEquals(0, player.balance("gold"));
                assertEquals(null, player.data("battle").get("level"));
                // The score screen offers a retry; its tap spends the battle's energy again and starts the same battle.
                assertTrue(app.runUntil(() -> App.getStageManager().find(CalculateScoreScreen.class) != null
                        && find(App.getStageManager().find(CalculateScoreScreen.class).getStage().getRoot(), a -> a instanceof TextButton) != null));
                if (retry == 2) {
                    break;
                }
                final int energy = player.balance("energy");
                final DanceGameScreen lost = App.getStageManager().find(DanceGameScreen.class);
                final CalculateScoreScreen score = App.getStageManager().find(CalculateScoreScreen.class);
                app.tap(score, find(score.getStage().getRoot(), a -> a instanceof TextButton));
                assertTrue(app.runUntil(() -> App.getStageManager().find(CalculateScoreScreen.class) == null
                        && App.getStageManager().find(DanceGameScreen.class) != null && App.getStageManager().find(DanceGameScreen.class) != lost));
                assertEquals(energy - 1, player.balance("energy"));
                assertEquals(eventId, player.data("battle").get("playing"));
            }
        }
    }

    /** Whether an actor and all that hold it are visible. */
    private static boolean visible(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dances the game's song on a clock held by the test: once the song plays and no screen comes or goes (the screens
     * that stay are not updated meanwhile), its time is stepped 50 ms a frame (on the real clock, a slow frame on a busy
     * machine passed the notes), and at each given time the next lane (0, 1, ...) is touched at its bottom (the lanes time
     * a touch from the song time of the last frame). The clock then steps on to the given end, or at -1 is let go.
     */
    public static void dance(StartedApp app, GameContext clock, long end, long... taps) {
        clock.setStartTime(0);
        assertTrue(app.runUntil(() -> clock.getStatistics().getStateMachine().getState() instanceof PlayingState
                && App.getStageManager().find(SongLoadingScreen.class) == null && !App.getStageManager().hasRunningSequence()));
        long time = 0;
        for (int lane = 0; lane <= taps.length; lane++) {
            for (final long until = lane < taps.length ? taps[lane] : end; time < until; time += 50) {
                clock.setStartTime(time);
                app.frame();
            }
            if (lane < taps.length) {
                clock.setStartTime(time = taps[lane]);
                app.frame();
                app.touch(Math.round((lane + 0.5f) / 4 * Gdx.graphics.getWidth()), Gdx.graphics.getHeight() - 40);
            }
        }
        clock.setStartTime(end < 0 ? -1 : end);
        app.frame();
    }

    /** The game's song clock: the game screen keeps its game context to itself. */
    public static GameContext clock(DanceGameScreen game) throws ReflectiveOperationException {
        return StartedApp.field(DanceGameScreen.class, "context", game);
    }

    /**
     * Taps home's LEVELS action (the returning player's home shows the levels page first), which starts its battle.
     */
    public static void levels(StartedApp app) {
        press(app, a -> a instanceof TextButton && a.isVisible());
    }

    /**
     * Taps the first button of home (PlayHomeScreen) that matches, as a player presses it. It is found again until it
     * lies under its centre (a reply that changes the player's currencies builds the page anew), and the touch goes where
     * it was found at once. A page built anew between the touch's down and up (by the main menu update's reply, which
     * home's showing asks for) takes the pressed button away, and the press is lost: nothing comes over home, and the
     * player presses the new button.
     */
    public static void press(StartedApp app, Predicate<Actor> button) {
        final PlayHomeScreen home = App.getStageManager().find(PlayHomeScreen.class);
        final Vector2 at = new Vector2();
        final Actor[] pressed = {null};
        BaseScreen top;
        do {
            assertTrue(app.runUntil(() -> {
                pressed[0] = find(home.getStage().getRoot(), button);
                if (pressed[0] == null) {
                    return false;
                }
                pressed[0].localToStageCoordinates(at.set(pressed[0].getWidth() / 2, pressed[0].getHeight() / 2));
                final Actor hit = home.getStage().hit(at.x, at.y, true);
                return !App.getStageManager().hasRunningSequence() && hit != null && hit.isDescendantOf(pressed[0]);
            }));
            home.getStage().stageToScreenCoordinates(at);
            top = App.getStageManager().getTopScreen();
            app.touch(Math.round(at.x), Math.round(at.y));
        } while (!pressed[0].isDescendantOf(home.getStage().getRoot()) && App.getStageManager().getTopScreen() == top
                && !App.getStageManager().hasRunningSequence());
    }

    /** The save-me that a lost levels battle offers (its stamina ran out on the third miss), once it is in place. */
    private static SaveMeScreen lose(StartedApp app) {
        levels(app);
        assertTrue(app.runUntil(() -> App.getStageManager().find(SaveMeScreen.class) != null && !App.getStageManager().hasRunningSequence()));
        return App.getStageManager().find(SaveMeScreen.class);
    }

    @Test
    public void aLostBattlesSaveMeIsBoughtAndTheGameGoesOn() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int gold = player.balance("gold");
            final SaveMeScreen save = lose(app);
            assertEquals(null, player.data("battle").get("result"));
            // The offer's purchase spends its price (5 gold), and play goes on with the stamina refilled: the song ends
            // won (lost, the game would have sent its result at once).
            app.tap(save, StartedApp.find(StartedApp.find(save.getStage().getRoot(), ReviveButtons.class), Button.class));
            assertTrue(app.runUntil(() -> player.data("battle").get("result") != null));
            assertEquals(gold - 5, player.balance("gold"));
            assertEquals(gold - 5, App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM));
            assertEquals(true, ((Map<?, ?>) player.data("battle").get("result")).get("win"));
        }
    }

    @Test
    public void aSaveMeLeftForAnotherAppAndCameBackToCanStillBeBought() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int gold = player.balance("gold");
            final SaveMeScreen save = lose(app);
            // The game goes behind another activity (as an ad's) and comes back: the offer's purchase still buys it.
            StartedApp.<ActivityController<?>>field(StartedApp.class, "controller", app).pause().resume();
            app.tap(save, StartedApp.find(StartedApp.find(save.getStage().getRoot(), ReviveButtons.class), Button.class));
            assertTrue(app.runUntil(() -> player.data("battle").get("result") != null));
            assertEquals(gold - 5, player.balance("gold"));
        }
    }

    @Test
    public void aLostBattlesSaveMeIsDeclinedAndTheGameIsLost() throws Exception {
        try (StartedApp app = returning(server)) {
            final Player player = server.players().iterator().next();
            final int gold = player.balance("gold");
            final SaveMeScreen save = lose(app);
            // Its close shows after a while; its tap sends the game's result, lost, and closes the game.
            final Actor close = StartedApp.find(save.getStage().getRoot(), ImageButton.class);
            assertTrue(app.runUntil(() -> visible(close)));
            app.tap(save, close);
            assertTrue(app.runUntil(() -> player.data("battle").get("result") != null && App.getStageManager().find(DanceGameScreen.class) == null));
            assertEquals(false, ((Map<?, ?>) player.data("battle").get("result")).get("win"));
            assertEquals(gold, player.balance("gold"));
        }
    }

    @Test
    public void aStoryPagesBattleActionSpendsItsEnergyAndStartsTheBattle() throws Exception {
        // Meanwhile the server tells the player of its next battle by a story, which the next start shows.
        try (StartedApp app = returning(server, Player::queueStory)) {
            final Player player = server.players().iterator().next();
            final int energy = player.balance("energy");
            final String eventId = App.getManager(LevelProgressConfig.class).getQuest().getInteraction().map.g("data").i("event_id");
            // The page's button runs its battle action (ActionRouter): it spends the battle's energy and starts it.
            final StoryScreen story = app.await(StoryScreen.class);
            assertTrue(app.runUntil(() -> StartedApp.button(story.getStage().getRoot(), "Dance") != null));
            app.tap(story, StartedApp.button(story.getStage().getRoot(), "Dance"));
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals(energy - 1, player.balance("energy"));
            assertEquals(eventId, player.data("battle").get("playing"));
        }
    }
}
