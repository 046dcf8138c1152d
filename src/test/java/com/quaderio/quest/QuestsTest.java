package com.quaderio.quest;

import static com.quaderio.StartedApp.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.DreamscapeNodeOverlay;
import com.quaderio.DreamscapeView;
import com.quaderio.GameContext;
import com.quaderio.Group;
import com.quaderio.JsonCodecs;
import com.quaderio.LeagueRankButton;
import com.quaderio.LeagueEndPanel;
import com.quaderio.LeaderboardTopLayout;
import com.quaderio.LevelProgressConfig;
import com.quaderio.NavigationTabBar;
import com.quaderio.NavigationTabButton;
import com.quaderio.gen.Strings;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.WorldNavigator;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.home.PlayHomeScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.Pager;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.SettingsTest;
import com.quaderio.StartedApp;
import com.quaderio.ui.popups.profile.UserProfileScreen;
import com.quaderio.dance.game.PlaySongTest;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.font.Label;
import com.quaderio.leagues.models.Award;
import com.quaderio.leagues.ui.screens.LeagueLeaderboardScreen;
import com.quaderio.screen.StageScreen;
import com.quaderio.stubs.server.Player;
import com.quaderio.ui.home.tournament.TournamentScreen;
import com.quaderio.ui.leaderboard.LeaderboardLayout;
import com.quaderio.ui.leaderboard.LeaderboardScreen;
import com.quaderio.ui.leaderboard.TopPlayersScreen;
import com.quaderio.world.content.WorldContentScreen;
import com.quaderio.world.events.common.view.EventInfoScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Quests, the quest map, leagues, tournaments and leaderboards on the started app, behind the shutdown check: the new
 * player is taken home, and from there every step is a player's touch through the game's input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class QuestsTest {
    /** Runs frames until a started screen of the type shows a label with the text; the screen. */
    public static <T extends StageScreen> T awaitText(StartedApp app, Class<T> type, String text) {
        final boolean found = app.runUntil(() -> {
            final T screen = App.getStageManager().findScreenOfType(type);
            return screen != null && texts(screen).contains(text);
        });
        final T screen = App.getStageManager().findScreenOfType(type);
        assertTrue(type.getSimpleName() + " shows no " + text + ": " + (screen == null ? app.getShownScreens() : texts(screen)), found);
        return screen;
    }

    /** The texts of the labels that a screen shows. */
    public static List<String> texts(BaseScreen screen) {
        final List<String> texts = new ArrayList<>();
        collect(((StageScreen) screen).getStage().getRoot(), texts);
        return texts;
    }


    /** The actor that holds the label with the text, under an actor, or null. */
    public static Actor labelled(Actor actor, String text) {
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (child instanceof Label && text.equals(((Label) child).getText(new StringBuffer()).toString())) {
                    return actor;
                }
                final Actor found = labelled(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(Actor actor, List<String> texts) {
        if (actor instanceof Label) {
            texts.add(((Label) actor).getText(new StringBuffer()).toString());
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, texts);
            }
        }
    }

    /** The new player at home, with the levels quest (the map's next battle) and its song in; the player on the server. */
    private static Player home(StartedApp app) {
        final Player player = app.closeToHome();
        assertTrue(app.runUntil(() -> App.getManager(LevelProgressConfig.class).getQuest() != null
                && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
        return player;
    }

    /**
     * Taps home's story page Continue (pressed as {@link PlaySongTest#press} presses a home button: a reply may build its
     * page anew), once a popup come over home is closed by the back key.
     */
    private static void tapContinue(StartedApp app) {
        assertTrue(app.runUntil(() -> {
            final boolean settled = !App.getStageManager().hasRunningSequence();
            if (settled && !(App.getStageManager().getTopScreen() instanceof NavigationScreen)) {
                app.back();
                return false;
            }
            return settled;
        }));
        PlaySongTest.press(app, a -> a instanceof TextButton && "Continue".equals(((TextButton) a).aL()));
    }

    /** Runs frames until a started screen of the type has an actor of the kind under its root; the actor. */
    private static <T> T await(StartedApp app, Class<? extends StageScreen> screen, Class<T> kind) {
        assertTrue(screen.getSimpleName() + " has no " + kind.getSimpleName() + "; shown: " + app.getShownScreens(), app.runUntil(() -> App.getStageManager().find(screen) != null
                && find(App.getStageManager().find(screen).getStage().getRoot(), kind) != null && !App.getStageManager().hasRunningSequence()));
        return find(App.getStageManager().find(screen).getStage().getRoot(), kind);
    }

    /** The layout of a screen. */
    @SuppressWarnings("unchecked")
    private static <L> L layout(LayoutScreen<?> screen) throws ReflectiveOperationException {
        final Field layout = LayoutScreen.class.getDeclaredField("layout");
        layout.setAccessible(true);
        return (L) layout.get(screen);
    }

    /** The navigation bar's tab of the type. */
    @SuppressWarnings("unchecked")
    private static NavigationTabButton tab(NavigationType type) throws ReflectiveOperationException {
        final Field buttons = NavigationTabBar.class.getDeclaredField("buttons");
        buttons.setAccessible(true);
        return ((Map<NavigationType, NavigationTabButton>) buttons.get(layout(App.getStageManager().find(NavigationScreen.class)))).get(type);
    }

    @Test
    public void theStoryPagesContinueOpensTheQuestMapWhoseActiveNodeStartsItsBattle() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final String art = DreamscapeView.ASSET_URL;
        try (StartedApp app = StartedApp.start()) {
            // The quest maps' art is served by the game server stand-in.
            DreamscapeView.ASSET_URL = "http://127.0.0.1:" + app.getServer().getPort() + "/dreamscapes";
            final Player player = home(app);
            final int energy = player.balance("energy");
            // Home's story page continues the current zone: its quest map, a node a button.
            tapContinue(app);
            await(app, WorldContentScreen.class, DreamscapeNodeOverlay.class);
            // The running tournament, which the server tags with the zone, shows over its map: the trophies and the rank.
            final EventInfoScreen event = awaitText(app, EventInfoScreen.class, Strings.rank.toUpperCase() + " 1");
            assertTrue(texts(event).contains("0"));
            // The navigation bar's home tab leaves the map, and the event screen goes with it.
            app.tap(tab(NavigationType.PLAY));
            assertTrue(app.runUntil(() -> App.getStageManager().find(EventInfoScreen.class) == null && App.getStageManager().find(WorldContentScreen.class) == null
                    && App.getStageManager().find(PlayHomeScreen.class) != null && !App.getStageManager().hasRunningSequence()));
            // Continue opens the map again, with the event screen over it.
            tapContinue(app);
            final DreamscapeNodeOverlay nodes = await(app, WorldContentScreen.class, DreamscapeNodeOverlay.class);
            assertEquals(3, nodes.getChildren().size);
            awaitText(app, EventInfoScreen.class, Strings.rank.toUpperCase() + " 1");
            // A tap on the active node (the first) starts the player's next battle, which spends its energy.
            app.tap(App.getStageManager().find(WorldContentScreen.class), nodes.getChildren().get(0));
            assertTrue("shown: " + app.getShownScreens() + " now: " + App.getStageManager().getScreens(), app.runUntil(() -> App.getStageManager().find(DanceGameScreen.class) != null));
            assertEquals(energy - 1, player.balance("energy"));
            final DanceGameScreen game = App.getStageManager().find(DanceGameScreen.class);
            final Field context = DanceGameScreen.class.getDeclaredField("context");
            context.setAccessible(true);
            final GameContext clock = (GameContext) context.get(game);
            // The player taps the first two notes on time and wins; the server counts the win for the quest.
            for (int note = 0; note < 2; note++) {
                final long due = (note + 1) * 1000L;
                assertTrue(app.runUntil(() -> clock.getElapsedTime() >= due - 10));
                app.touch(Math.round((note + 0.5f) / 4 * Gdx.graphics.getWidth()), Gdx.graphics.getHeight() - 40);
            }
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(player.data("quests").get("won"))));
        } finally {
            DreamscapeView.ASSET_URL = art;
            RemoteConfig.localOverrides.clear();
        }
    }

    @Test
    public void theQuestsTabShowsThePlayersQuestsAndAQuestsGoOpensItsPlace() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final String art = DreamscapeView.ASSET_URL;
        try (StartedApp app = StartedApp.start()) {
            DreamscapeView.ASSET_URL = "http://127.0.0.1:" + app.getServer().getPort() + "/dreamscapes";
            home(app);
            app.tap(tab(NavigationType.QUESTS));
            final QuestLogScreen log = awaitText(app, QuestLogScreen.class, "0/3");
            assertTrue(texts(log).contains("Win 3 battles"));
            // The quest's Go names the rooftop, whose quest map opens (the button lies under its label).
            app.tap(log, find(labelled(log.getStage().getRoot(), Strings.questGo).getParent(), Button.class));
            await(app, WorldContentScreen.class, DreamscapeNodeOverlay.class);
            assertEquals("rooftop", App.getManager(WorldNavigator.class).getZoneId());
        } finally {
            DreamscapeView.ASSET_URL = art;
            RemoteConfig.localOverrides.clear();
        }
    }

    /** Gives the quest of the quest log queued for the player's next reply a Go that asks the server for its action. */
    @SuppressWarnings("unchecked")
    private static void askingGo(Player player) {
        try {
            final Field queued = Player.class.getDeclaredField("queued");
            queued.setAccessible(true);
            for (Object popup : ((Map<String, List<Object>>) queued.get(player)).getOrDefault("popups", List.of())) {
                if ("quests".equals(((Map<?, ?>) popup).get("type"))) {
                    for (Object quest : (List<?>) ((Map<?, ?>) ((Map<?, ?>) popup).get("data")).get("quest_quests")) {
                        ((Map<String, Object>) quest).put("go", Map.of("type", "place", "place", "rooftop", "action", true));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aQuestsGoThatAsksTheServerClosesTheQuestLog() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            app.getServer().also("monster_quest_open", (call, reply) -> askingGo(call.player()));
            home(app);
            app.tap(tab(NavigationType.QUESTS));
            final QuestLogScreen log = awaitText(app, QuestLogScreen.class, "0/3");
            // The Go sends the quest's action to the server and closes the quest log.
            app.tap(log, find(labelled(log.getStage().getRoot(), Strings.questGo).getParent(), Button.class));
            assertTrue("shown: " + app.getShownScreens(), app.runUntil(() -> !StartedApp.isShown(QuestLogScreen.class)
                    && !App.getStageManager().hasRunningSequence()));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    @Test
    public void aTapBesideTheTitleOfAQuestWithoutHelpOpensNothing() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            home(app);
            app.tap(tab(NavigationType.QUESTS));
            final QuestLogScreen log = awaitText(app, QuestLogScreen.class, "0/3");
            // The server's quest has no help: the right end of its title row is empty, and a touch there opens no help.
            final Actor row = labelled(log.getStage().getRoot(), "Win 3 battles");
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            final Vector2 at = log.getStage().stageToScreenCoordinates(row.localToStageCoordinates(new Vector2(row.getWidth() - 15, row.getHeight() / 2)));
            app.touch(Math.round(at.x), Math.round(at.y));
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            assertTrue(App.getStageManager().getTopScreen() instanceof NavigationScreen);
            assertTrue(StartedApp.isShown(QuestLogScreen.class));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    /** Home's events page (the running tournament that came with the start), a swipe or more away, and its CONTINUE: the tournament, once it shows the rank. */
    private static TournamentScreen tournament(StartedApp app, PlayHomeScreen home, String rank) {
        for (int i = 0; i < 5 && !texts(home).contains("Weekly tournament"); i++) {
            swipeLeft(app, find(home.getStage().getRoot(), Pager.class));
        }
        awaitText(app, PlayHomeScreen.class, "Weekly tournament");
        app.tap(home, StartedApp.button(home.getStage().getRoot(), Strings.continueText));
        return awaitText(app, TournamentScreen.class, rank);
    }

    /** A player's swipe to the left over the middle of the screen, through the game's input, and the pager's slide. */
    private static void swipeLeft(StartedApp app, Pager pager) {
        final int y = Gdx.graphics.getHeight() / 2;
        Gdx.input.getInputProcessor().touchDown(System.nanoTime(), Gdx.graphics.getWidth() * 3 / 4, y, 0, 0);
        for (int step = 1; step <= 3; step++) {
            Gdx.input.getInputProcessor().touchDragged(System.nanoTime(), Gdx.graphics.getWidth() * (3 - step) / 4 + 10, y, 0);
        }
        Gdx.input.getInputProcessor().touchUp(System.nanoTime(), Gdx.graphics.getWidth() / 4 - 50, y, 0, 0);
        // A page seen for the first time offers its help, which the back key closes once it is active (a frame after its push).
        assertTrue(app.runUntil(() -> !pager.hasTransition() && !App.getStageManager().hasRunningSequence()
                && App.getStageManager().getTopScreen().isVisible()));
        if (App.getStageManager().getTopScreen() instanceof Popup) {
            back(app);
            assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof NavigationScreen && !App.getStageManager().hasRunningSequence()));
        }
    }

    /** The back key, as a player presses it. */
    private static void back(StartedApp app) {
        app.back();
        assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
    }

    @Test
    public void homesLeagueButtonAndEventsPageShowTheLeagueAndTheTournamentWithTheServersPlayersInOrder() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            final Player alice = app.getServer().register(), bob = app.getServer().register();
            alice.login = "Alice";
            alice.data("quests").put("trophies", 30);
            bob.login = "Bob";
            bob.data("quests").put("trophies", 20);
            final Player player = home(app);
            final String me = player.login;
            final PlayHomeScreen home = App.getStageManager().find(PlayHomeScreen.class);
            // Home's league button opens the player's league: its participants, most trophies first; its cross closes it.
            final LeagueRankButton leagueButton = find(home.getStage().getRoot(), LeagueRankButton.class);
            assertTrue(app.runUntil(() -> leagueButton.isTouchable() && !App.getStageManager().hasRunningSequence()));
            app.tap(home, leagueButton);
            final LeagueLeaderboardScreen leagueScreen = awaitText(app, LeagueLeaderboardScreen.class, "Alice");
            final List<String> league = texts(leagueScreen);
            assertEquals(List.of("1", "Alice", "— —", "30", "2", "Bob", "— —", "20", "3", me, "— —", "0"),
                    league.subList(league.indexOf("1"), league.indexOf("1") + 12));
            // A row opens that player's profile, with the player's level and places; the own row shows the player's own,
            // before and after the others' profiles.
            for (Player shown : List.of(player, alice, bob, player)) {
                app.tap(leagueScreen, labelled(leagueScreen.getStage().getRoot(), shown.login));
                final UserProfileScreen profile = app.await(UserProfileScreen.class);
                final List<String> stats = SettingsTest.stats(app, shown.udid);
                assertTrue(texts(profile).toString(), app.runUntil(() -> SettingsTest.showsStats(profile, stats) && SettingsTest.settled(UserProfileScreen.class)));
                back(app);
                assertTrue(app.runUntil(() -> !StartedApp.isShown(UserProfileScreen.class)));
            }
            app.tap(leagueScreen, find(find(leagueScreen.getStage().getRoot(), LeagueEndPanel.class), Button.class));
            assertTrue(app.runUntil(() -> App.getStageManager().find(LeagueLeaderboardScreen.class) == null && !App.getStageManager().hasRunningSequence()));
            // The tournament shows the player's rank among the server's players.
            final TournamentScreen tournament = tournament(app, home, "3");
            // The rank opens the leaderboard, whose top row opens the players, most trophies first.
            app.tap(tournament, labelled(tournament.getStage().getRoot(), "3"));
            final LeaderboardScreen board = awaitText(app, LeaderboardScreen.class, "Player");
            app.tap(board, labelled(board.getStage().getRoot(), "Player").getParent());
            final List<String> players = texts(awaitText(app, TopPlayersScreen.class, "Alice"));
            assertEquals(List.of("1", "Alice", "30", "2", "Bob", "20", "3", me, "0"),
                    players.subList(players.indexOf("1"), players.indexOf("1") + 9));
            // The players' close and then the leaderboard's, under its title, lead back to the tournament.
            app.tap(App.getStageManager().find(TopPlayersScreen.class), ((LeaderboardTopLayout) layout(App.getStageManager().find(TopPlayersScreen.class))).backButton);
            assertTrue(app.runUntil(() -> App.getStageManager().find(TopPlayersScreen.class) == null && !App.getStageManager().hasRunningSequence()));
            assertTrue(texts(board).contains("Weekly tournament"));
            app.tap(board, ((LeaderboardLayout) layout(board)).closeButton);
            assertTrue(app.runUntil(() -> App.getStageManager().find(LeaderboardScreen.class) == null && !App.getStageManager().hasRunningSequence()));
            assertTrue(App.getStageManager().getTopScreen() instanceof TournamentScreen);
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    @Test
    public void aTournamentTierWithASingleRewardShowsInTheLeaderboard() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            // The server's tournament has one tier, which carries a single reward and no rewards list.
            app.getServer().also("monster_tournament", (call, reply) -> reply.put("tiers", Map.of("players", List.of(
                    Map.of("title", "Gold tier", "leader", "Alice", "trophies", 30, "reward", Map.of("type", "gold", "amount", 10))))));
            home(app);
            final TournamentScreen tournament = tournament(app, App.getStageManager().find(PlayHomeScreen.class), "1");
            // The rank opens the leaderboard, whose tier row counts its one reward.
            app.tap(tournament, labelled(tournament.getStage().getRoot(), "1"));
            final LeaderboardScreen board = awaitText(app, LeaderboardScreen.class, "Gold tier");
            assertTrue(texts(board).contains(String.format("%s (%d)", Strings.bPi, 1)));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }

    @Test
    public void aLeaderboardAlreadyLoadedShowsItsTopRightControls() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // A leaderboard whose data is already loaded asks nothing, so it shows no spinner and its countdown shows.
            final LeaderboardScreen board = new LeaderboardScreen(App.getInstance(), true, com.quaderio.world.events.common.WorldEvent.Type.TOURNAMENT.getId(), LeaderboardLayout.LeaderboardTab.EVENT.getIndex(), null);
            board.loaded = true;
            App.getStageManager().pushScreen(App.getStageManager().getTopScreen(), board, new com.quaderio.ResumeTransition()).commit();
            assertTrue(app.runUntil(() -> board.isVisible() && !App.getStageManager().hasRunningSequence()));
            app.frame();
            assertTrue(((LeaderboardLayout) layout(board)).topRightTable.isVisible());
        }
    }

    @Test
    public void aBonusAwardIsWorthThreeTimesItsScore() throws Exception {
        // The server's award as the league's award call answers it, its bonus taken.
        assertEquals(300, JsonCodecs.checkSerializable(Award.class, "{\"id\":\"a1\",\"score\":100,\"bonus\":true}").getScore());
    }
}
