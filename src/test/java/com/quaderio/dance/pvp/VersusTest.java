package com.quaderio.dance.pvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.ArenaManager;
import com.quaderio.BaseScreen;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.RoomEvent;
import com.quaderio.StartedApp;
import com.quaderio.TypedScreenData;
import com.quaderio.gen.Strings;
import com.quaderio.NavigationTabBar;
import com.quaderio.NavigationTabButton;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.dance.matchmaking.MatchmakingScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.PlayHomeScreen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.EndGameWidget;
import com.quaderio.PvpResultsPanel;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.GameContext;
import com.quaderio.font.Label;
import com.quaderio.ParticipantSync;
import com.quaderio.dance.app.endgame.CalculateScoreScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.game.PlaySongTest;
import com.quaderio.dance.game.multiplayer.participant.Participant;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.currency.Currency;
import com.quaderio.gacha.multi.GachaSpinAllResultsScreen;
import com.quaderio.GachaRewardPopup;
import com.quaderio.GachaRewardCard;
import com.quaderio.vw.api.Reward;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersusTest {
    private final List<String> received = new ArrayList<>();

    /** The started game at home, welcomed in its place's room on the channel; returns its player on the server. */
    private Player atHomeInTheRoom(StartedApp app) {
        App.getEventBus().subscribe(this, TypedScreenData.class, event -> received.add(event.className));
        final Player[] player = { null };
        assertTrue(app.runUntil(() -> (player[0] = app.getServer().findPlayer(p -> p.udid.equals(App.getCredentials().getUdid()))) != null
                && player[0].data("versus").containsKey("client") && find(PlayHomeScreen.class) != null));
        return player[0];
    }

    private static <T extends BaseScreen> T find(Class<T> type) {
        for (BaseScreen screen : App.getStageManager().getScreens()) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            }
        }
        return null;
    }

    @Before
    public void endTheFirstOpenAtHome() {
        // The first open ends on home rather than in the start zone's first song.
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
    }

    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    /** Leaves each screen that covers the navigation bar (the new player's story and name popup, the arena's help) by the back key, once it is in place. */
    public static void leaveTheCovers(StartedApp app) {
        assertTrue(app.runUntil(() -> {
            final BaseScreen top = App.getStageManager().getTopScreen();
            if (!(top instanceof NavigationScreen) && !App.getStageManager().hasRunningSequence()) {
                app.back();
            }
            return top instanceof NavigationScreen && !App.getStageManager().hasRunningSequence();
        }));
    }

    /** Home's arena as the player enters it: the navigation bar's PVP tab (home's arena page), then the page's button. */
    private static void enterTheArena(StartedApp app) throws ReflectiveOperationException {
        leaveTheCovers(app);
        final Map<NavigationType, NavigationTabButton> tabs = field(field(find(NavigationScreen.class), LayoutScreen.class, "layout"), NavigationTabBar.class, "buttons");
        app.tap(tabs.get(NavigationType.PVP));
        leaveTheCovers(app);
        final TextButton[] view = { null };
        assertTrue(app.runUntil(() -> (view[0] = StartedApp.button(find(PlayHomeScreen.class).getStage().getRoot(), Strings.viewText)) != null));
        app.tap(view[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        final Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The rows of the end screen's versus results, in their order: each row's rank, name and score (its first, second and last labels). */
    private static List<String> rows(Object panel) throws ReflectiveOperationException {
        final List<String> rows = new ArrayList<>();
        for (Actor row : ((Group) field(panel, PvpResultsPanel.class, "rows")).getChildren()) {
            final List<String> labels = labels(row, new ArrayList<>());
            rows.add(labels.get(0) + " " + labels.get(1) + " " + labels.get(labels.size() - 1));
        }
        return rows;
    }

    private static List<String> labels(Actor actor, List<String> texts) {
        if (actor instanceof Label) {
            texts.add(((Label) actor).getPlainText());
        }
        for (Actor child : actor instanceof Group ? ((Group) actor).getChildren() : new ArrayList<Actor>()) {
            labels(child, texts);
        }
        return texts;
    }

    /** The text that a confirmation popup shows (the screen keeps its builder to itself). */
    private static String title(ConfirmationScreen screen) {
        try {
            final Field config = ConfirmationScreen.class.getDeclaredField("config");
            config.setAccessible(true);
            return ((ConfirmationScreen.ConfirmationBuilder) config.get(screen)).title;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aVersusLostToTheDancerShowsItsResultAndGivesNoTrophies() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHomeInTheRoom(app);
            assertTrue(app.runUntil(() -> App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            final boolean[] started = { false };
            App.getEventBus().subscribe(this, DanceGameScreen.StartGameEvent.class, event -> started[0] = true);
            enterTheArena(app);
            assertTrue(app.runUntil(() -> started[0]));
            // A perfect tap (50) and one 120 ms late (20), two notes let pass: the song ends with stamina left, below the dancer's 100.
            PlaySongTest.dance(app, PlaySongTest.clock(App.getStageManager().find(DanceGameScreen.class)), -1, 1000, 2120);
            assertTrue(app.runUntil(() -> find(EndGameScreen.class) != null && received.contains("multiplayerGameResults")));
            final Object panel = field(field(find(EndGameScreen.class), LayoutScreen.class, "layout"), EndGameWidget.class, "leaderboard");
            final PvpResultsPanel.PvpResultsData result = field(panel, PvpResultsPanel.class, "data");
            assertFalse(result.localParticipant.winner);
            // The results rank the dancer first, its score the higher.
            assertEquals(List.of("1 STAND-IN DANCER 100", "2 " + player.login.toUpperCase() + " 70"), rows(panel));
            // The lost versus gives no trophies: the arena standing stays.
            assertEquals(0, player.data("quests").getOrDefault("trophies", 0));
            assertEquals(0, App.getManager(ArenaManager.class).getStats().getElo());
        }
    }

    @Test
    public void aVersusLostOnStaminaEndsOnTheScoreScreenAndGivesNoTrophies() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHomeInTheRoom(app);
            assertTrue(app.runUntil(() -> App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            enterTheArena(app);
            // The notes pass untapped: the third miss (four stamina of ten each) ends the versus lost, on the album art and
            // the score screen, whose result the room answers with the player's standing.
            final CalculateScoreScreen[] score = { null };
            final TextButton[] next = { null };
            assertTrue(app.runUntil(() -> (score[0] = find(CalculateScoreScreen.class)) != null && received.contains("multiplayerGameResults")
                    && (next[0] = StartedApp.button(score[0].getStage().getRoot(), Strings.cmg)) != null && !App.getStageManager().hasRunningSequence()));
            // The lost versus gives no trophies: the arena standing stays.
            assertEquals(0, player.data("quests").getOrDefault("trophies", 0));
            assertEquals(0, App.getManager(ArenaManager.class).getStats().getElo());
            // A versus has no retry: its Next closes the score screen and the game, home again.
            app.tap(score[0], next[0]);
            assertTrue(app.runUntil(() -> find(CalculateScoreScreen.class) == null && find(DanceGameScreen.class) == null
                    && find(NavigationScreen.class) != null));
        }
    }

    @Test
    public void aMatchmakingErrorFromTheServerShowsTheGamesMessage() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHomeInTheRoom(app);
            // The game leaves its room, so the server can't match the player.
            App.getEventBus().post(new RoomEvent.RoomLockChanged(true));
            assertTrue(app.runUntil(() -> !player.data("versus").containsKey("client")));
            enterTheArena(app);
            // The server answers the join with its error, and the game shows its message.
            assertTrue(app.runUntil(() -> received.contains("matchmakingError")));
            final ConfirmationScreen[] popup = { null };
            assertTrue(app.runUntil(() -> (popup[0] = find(ConfirmationScreen.class)) != null && Strings.line258.equals(title(popup[0]))
                    && !App.getStageManager().hasRunningSequence()));
            // Its button closes it and the matchmaking with it, back to the arena page; no arena energy was spent.
            app.tap(popup[0], popup[0].createUtilityBar());
            assertTrue(app.runUntil(() -> find(ConfirmationScreen.class) == null && find(MatchmakingScreen.class) == null));
            assertEquals(5, player.balance("arena_energy"));
        }
    }

    @Test
    public void aVersusIsMatchedPlayedAgainstTheServersDancerOverTheRoomAndItsResultShown() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            final Player player = atHomeInTheRoom(app);
            // Ten trophies short of the arena's second stage, which the won versus reaches.
            player.data("quests").put("trophies", 90);
            assertTrue(app.runUntil(() -> App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            final boolean[] started = { false };
            App.getEventBus().subscribe(this, DanceGameScreen.StartGameEvent.class, event -> started[0] = true);
            // The arena's matchmaking finds the server's dancer, and the versus song starts.
            enterTheArena(app);
            assertTrue(app.runUntil(() -> started[0]));
            // The join spent the arena's cost.
            assertEquals(4, player.balance("arena_energy"));
            final DanceGameScreen game = App.getStageManager().find(DanceGameScreen.class);
            final GameContext context = field(game, DanceGameScreen.class, "context");
            final Participant dancer = context.getMatch().getRoster().getParticipants().get(1);
            // The player taps the first three notes on time (lanes 0 to 2, at 1 s to 3 s) and lets the last pass.
            PlaySongTest.dance(app, context, -1, 1000, 2000, 3000);
            // The dancer's score (every other note, 50 each) comes over the room channel as the player's game goes on.
            assertTrue(app.runUntil(() -> context.getService(ParticipantSync.class).getSync(dancer).getTime() == 100));
            assertTrue(received.contains("broadcastAll"));
            // The song ends, and the end screen shows the versus result: the game's own score (three perfect taps) beats the dancer's, whose row opens its result.
            assertTrue(app.runUntil(() -> find(EndGameScreen.class) != null));
            final Object panel = field(field(find(EndGameScreen.class), LayoutScreen.class, "layout"), EndGameWidget.class, "leaderboard");
            final PvpResultsPanel.PvpResultsData result = field(panel, PvpResultsPanel.class, "data");
            assertEquals(150, result.localParticipant.score);
            assertTrue(result.localParticipant.winner);
            // The results rank the player first, its score the higher.
            assertEquals(List.of("1 " + player.login.toUpperCase() + " 150", "2 STAND-IN DANCER 100"), rows(panel));
            // The game's results on the channel bring the arena standing that the won versus raised.
            assertTrue(app.runUntil(() -> App.getManager(ArenaManager.class).getStats().getElo() == 100));
            // They promote the player: the stage's chest shows its gold, which the player has on the server and in the game.
            assertTrue(app.runUntil(() -> find(GachaSpinAllResultsScreen.class) != null));
            final GachaSpinAllResultsScreen promotion = find(GachaSpinAllResultsScreen.class);
            assertTrue(app.runUntil(() -> StartedApp.find(promotion.getStage().getRoot(), GachaRewardCard.class) != null));
            assertEquals("arena_stage_1", field(field(promotion, LayoutScreen.class, "layout"), GachaRewardPopup.class, "subtitle"));
            final Reward reward = field(StartedApp.find(promotion.getStage().getRoot(), GachaRewardCard.class), GachaRewardCard.class, "reward");
            assertEquals("gold x50", reward.type + " x" + reward.amount);
            assertTrue(app.runUntil(() -> App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM) == player.balance("gold")));
            // The promotion shows over the end screen, even when the room's results came before it (popups wait while the song
            // plays), and is left by the back key once it takes it (its reveal holds it; it has no button). Then the dancer's
            // row, once the rows have come in, opens its result.
            assertTrue(App.getStageManager().getScreens().toString(), app.runUntil(() -> App.getStageManager().getTopScreen() instanceof GachaSpinAllResultsScreen));
            assertTrue(app.runUntil(() -> {
                final boolean over = App.getStageManager().getTopScreen() instanceof GachaSpinAllResultsScreen;
                if (over && !App.getStageManager().hasRunningSequence()) {
                    app.back();
                }
                return !over && !App.getStageManager().hasRunningSequence();
            }));
            app.tap(find(EndGameScreen.class), ((Group) field(panel, PvpResultsPanel.class, "rows")).getChildren().get(1));
            assertTrue(app.runUntil(() -> App.getStageManager().getScreens().toString().contains("creator=PvpResultScreen")));
        }
    }
}
