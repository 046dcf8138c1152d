package com.quaderio.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.GameContext;
import com.quaderio.LevelProgressConfig;
import com.quaderio.StartedApp;
import com.quaderio.TutorialManager;
import com.quaderio.inventory.team.MonsterTeamEditScreen;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.monsters.app.tutorial.DanceTutorialPopupScreen;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.game.PlaySongTest;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.monsters.app.tutorial.DanceTutorialScreen;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.GameServer;
import com.quaderio.stubs.server.Player;
import com.quaderio.store.UnifiedStoreTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @After
    public void clearOverrides() {
        RemoteConfig.localOverrides.clear();
    }

    /** Runs 30 frames: what should not come has had the time to. */
    private static void frames(StartedApp app) {
        for (int i = 0; i < 30; i++) {
            app.frame();
        }
    }

    @Test
    public void aTutorialBattlesInSongTutorialIsSteppedToItsEnd() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        RemoteConfig.localOverrides.put("no_story", "true");
        try (StartedApp app = StartedApp.start()) {
            final Player player = app.closeToHome();
            assertTrue(app.runUntil(() -> App.getManager(LevelProgressConfig.class).getQuest() != null
                    && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            // The server makes the player's next battle the in-song tutorial's, which home's LEVELS starts.
            player.data("tutorial").put("battle", "intro_song");
            PlaySongTest.levels(app);
            // The first step is a popup over the game, which a tap closes.
            assertTrue(app.runUntil(() -> StartedApp.isShown(DanceTutorialScreen.class) && !App.getStageManager().hasRunningSequence()));
            assertEquals("Tap the notes as they reach the line", App.getStageManager().find(DanceTutorialScreen.class).getTutorial().text);
            final Stage stage = App.getStageManager().find(DanceTutorialScreen.class).getStage();
            app.tap(stage.getWidth() / 2, stage.getHeight() / 2);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceTutorialScreen.class) == null));
            final GameContext clock = PlaySongTest.clock(App.getStageManager().find(DanceGameScreen.class));
            // The play step's note (lane 1 at 1 s) holds the song's clock until the player taps it, through its hint.
            assertTrue(app.runUntil(() -> clock.getElapsedTime() >= 1000));
            // The player taps once the hint shows: a touch while its screen is still being pushed is lost.
            assertTrue(app.runUntil(() -> StartedApp.isShown(DanceTutorialScreen.class) && !App.getStageManager().hasRunningSequence()));
            frames(app);
            assertEquals(1000, clock.getElapsedTime());
            app.touch(Math.round(1.5f / 4 * Gdx.graphics.getWidth()), Gdx.graphics.getHeight() - 40);
            // The step ends, and with it the tutorial: the battle is won, its result reaches the server and the end screen shows.
            assertTrue("shown: " + app.getShownScreens(), app.runUntil(() -> Integer.valueOf(1).equals(player.data("battle").get("level"))));
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameScreen.class) != null));
        }
    }

    @Test
    public void aScreensTutorialIsSteppedByTapsToItsEndAndNotShownAgain() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getStageManager().find(NavigationScreen.class) != null
                    && App.getStageManager().find(StoryScreen.class) != null && App.getStageManager().find(DanceSetLoginScreen.class) != null
                    && App.getStageManager().find(Popup.class) != null));
            // The new player taps the story's page, which ends it, then beside the name step and home's first help, which close.
            for (Class<? extends BaseScreen> type : List.of(StoryScreen.class, DanceSetLoginScreen.class, Popup.class)) {
                assertTrue(app.runUntil(() -> type.isInstance(App.getStageManager().getTopScreen()) && !App.getStageManager().hasRunningSequence()));
                app.tap(1, 1);
                assertTrue(type.getSimpleName(), app.runUntil(() -> App.getStageManager().find(type) == null));
            }
            final Player player = app.getServer().player(App.getCredentials().getUdid());
            // A server popup's tutorial command enables the fuse tutorials, which the team screen (the More menu's MONSTERS) shows.
            player.queuePopup(Map.of("type", "action", "data", Map.of("command", "tutorial", "id", "fuse")));
            UnifiedStoreTest.homeAgain(app);
            assertTrue(app.runUntil(() -> App.getManager(TutorialManager.class).isEnabled("fuse")));
            UnifiedStoreTest.tapTab(app, NavigationType.MONSTERS);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceTutorialPopupScreen.class) != null
                    && App.getStageManager().find(DanceTutorialPopupScreen.class).isVisible()));
            assertEquals("Your teams: tap one to edit it", App.getStageManager().find(DanceTutorialScreen.class).getTutorial().text);
            // Tapping the rhythm team steps the tutorial to the edit screen; its close brings the team screen's back step, whose close finishes the set.
            final MonsterTeamListScreen team = App.getStageManager().find(MonsterTeamListScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.tap(team.getStage().a("team_rhythm"));
            app.await(MonsterTeamEditScreen.class);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            app.tap(App.getStageManager().find(MonsterTeamEditScreen.class).getStage().a("close"));
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceTutorialScreen.class) != null
                    && "Tap here to go back".equals(App.getStageManager().find(DanceTutorialScreen.class).getTutorial().text)
                    && !App.getStageManager().hasRunningSequence()));
            app.tap(App.getStageManager().find(MonsterTeamListScreen.class).getStage().a("close"));
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceTutorialScreen.class) == null
                    && App.getStageManager().find(DanceTutorialPopupScreen.class) == null
                    && String.valueOf(player.progress.get("finished_tutorial_stages")).equals("{dance={fuse=true}}")));
            // The team screen closed; opened again (through another tab) it shows no tutorial.
            assertTrue(app.runUntil(() -> App.getStageManager().find(MonsterTeamListScreen.class) == null));
            UnifiedStoreTest.tapTab(app, NavigationType.QUESTS);
            UnifiedStoreTest.tapTab(app, NavigationType.MONSTERS);
            assertTrue(app.runUntil(() -> StartedApp.isShown(MonsterTeamListScreen.class)));
            frames(app);
            assertEquals(null, App.getStageManager().find(DanceTutorialScreen.class));
        }
    }

    @Test
    public void aTutorialThatTheInitReplyForcesIsEnabled() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        final GameServer server = GameServer.start();
        // The server's init reply forces the fuse tutorials.
        server.also("init", (call, reply) -> reply.put("monster", Map.of("forceTutorial", "fuse")));
        try (StartedApp app = StartedApp.start(server)) {
            assertTrue(app.runUntil(() -> App.getStageManager().find(NavigationScreen.class) != null
                    && App.getManager(TutorialManager.class).isEnabled("fuse")));
        } finally {
            server.stop();
        }
    }
}
