package com.quaderio.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.App;
import com.quaderio.BaseScreen;
import com.quaderio.GameContext;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.LevelProgressConfig;
import com.quaderio.StartedApp;
import com.quaderio.TutorialManager;
import com.quaderio.inventory.team.MonsterTeamEditScreen;
import com.quaderio.inventory.team.MonsterTeamListScreen;
import com.quaderio.monsters.app.tutorial.DanceTutorialPopupScreen;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.popups.setlogin.DanceSetLoginScreen;
import com.quaderio.world.nav.NavigationManager.NavigationType;
import com.quaderio.world.nav.ui.NavigationScreen;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.firebase.RemoteConfig;
import com.quaderio.monsters.app.tutorial.DanceTutorialScreen;
import com.quaderio.story.screen.StoryScreen;
import com.quaderio.stubs.server.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    @Test
    public void aTutorialBattlesInSongTutorialIsSteppedToItsEnd() throws Exception {
        RemoteConfig.localOverrides.put("new_user_immediate_minigame", "false");
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getStageManager().find(StoryScreen.class) != null
                    && App.getManager(LevelProgressConfig.class).getQuest() != null
                    && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            // The new player taps the story's page, which ends it (it covers the game otherwise).
            assertTrue(app.runUntil(() -> App.getStageManager().getTopScreen() instanceof StoryScreen && !App.getStageManager().hasRunningSequence()));
            app.tap(1, 1);
            assertTrue(app.runUntil(() -> App.getStageManager().find(StoryScreen.class) == null));
            // The server makes the player's next battle the in-song tutorial's, which home's LEVELS starts.
            final Player player = app.getServer().players().iterator().next();
            player.data("tutorial").put("battle", "intro_song");
            App.getInstance().getEvents().post(new InteractionRequest(null,
                    new InteractionList(App.getManager(LevelProgressConfig.class).getQuest().getInteraction())));
            // The first step is a popup over the game, which a tap closes.
            assertTrue(app.runUntil(() -> StartedApp.isShown(DanceTutorialScreen.class) && !App.getStageManager().hasRunningSequence()));
            assertEquals("Tap the notes as they reach the line", App.getStageManager().find(DanceTutorialScreen.class).getTutorial().text);
            final Stage stage = App.getStageManager().find(DanceTutorialScreen.class).getStage();
            app.tap(stage.getWidth() / 2, stage.getHeight() / 2);
            assertTrue(app.runUntil(() -> App.getStageManager().find(DanceTutorialScreen.class) == null));
            final DanceGameScreen game = App.getStageManager().find(DanceGameScreen.class);
            final Field context = DanceGameScreen.class.getDeclaredField("context");
            context.setAccessible(true);
            final GameContext clock = (GameContext) context.get(game);
            // The play step's note (lane 1 at 1 s) holds the song's clock until the player taps it, through its hint.
            assertTrue(app.runUntil(() -> clock.getElapsedTime() >= 1000));
            for (int i = 0; i < 30; i++) {
                app.frame();
            }
            assertEquals(1000, clock.getElapsedTime());
            final int x = Math.round(1.5f / 4 * Gdx.graphics.getWidth()), y = Gdx.graphics.getHeight() - 40;
            Gdx.input.getInputProcessor().touchDown(System.nanoTime(), x, y, 0, 0);
            Gdx.input.getInputProcessor().touchUp(System.nanoTime(), x, y, 0, 0);
            // The step ends, and with it the tutorial: the battle is won, its result reaches the server and the end screen shows.
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(player.data("battle").get("level"))));
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameScreen.class) != null));
        } finally {
            RemoteConfig.localOverrides.clear();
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
            App.getInstance().currentApiClient().send(new APIRequest<APIResponse>("main_menu_update"));
            assertTrue(app.runUntil(() -> App.getManager(TutorialManager.class).isEnabled("fuse")));
            App.getStageManager().find(NavigationScreen.class).navigateTo(NavigationType.MONSTERS, false);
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
            App.getStageManager().find(NavigationScreen.class).navigateTo(NavigationType.QUESTS, false);
            assertTrue(app.runUntil(() -> !App.getStageManager().hasRunningSequence()));
            App.getStageManager().find(NavigationScreen.class).navigateTo(NavigationType.MONSTERS, false);
            assertTrue(app.runUntil(() -> StartedApp.isShown(MonsterTeamListScreen.class)));
            for (int i = 0; i < 30; i++) {
                app.frame();
            }
            assertEquals(null, App.getStageManager().find(DanceTutorialScreen.class));
        } finally {
            RemoteConfig.localOverrides.clear();
        }
    }
}
