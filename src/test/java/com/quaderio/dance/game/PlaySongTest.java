package com.quaderio.dance.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.quaderio.App;
import com.quaderio.GameContext;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.LevelProgressConfig;
import com.quaderio.StartedApp;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.endgame.EndGameScreen;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.stubs.server.Player;
import com.quaderio.world.map.api.MainMenuUpdateRequest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {
    private static int count(Object map, String key) {
        return ((Number) ((Map<?, ?>) map).get(key)).intValue();
    }

    @Test
    public void aLevelsBattleIsPlayedByTapsScoredAndRewarded() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // The new player's start gives the levels quest and the songs, which download.
            assertTrue(app.runUntil(() -> App.getManager(LevelProgressConfig.class).getQuest() != null
                    && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            final Player player = app.getServer().players().iterator().next();
            final int energy = player.balance("energy"), gold = player.balance("gold");

            // What home's LEVELS does: the quest's start_battle interaction is requested.
            final boolean[] started = { false };
            App.getInstance().getEvents().subscribe(this, DanceGameScreen.StartGameEvent.class, event -> started[0] = true);
            App.getInstance().getEvents().post(new InteractionRequest(null,
                    new InteractionList(App.getManager(LevelProgressConfig.class).getQuest().getInteraction())));
            // The energy is spent, the song loads behind its loading screen, and the game starts once its track is ready.
            assertTrue(app.runUntil(() -> started[0]));
            assertEquals(energy - 1, player.balance("energy"));
            final DanceGameScreen game = App.getStageManager().find(DanceGameScreen.class);
            // The game's song clock (the screen keeps its game context to itself).
            final Field context = DanceGameScreen.class.getDeclaredField("context");
            context.setAccessible(true);
            final GameContext clock = (GameContext) context.get(game);
            // The player taps the first two notes on time (lanes 0 and 1, at 1 s and 2 s) and lets the other two pass.
            for (int note = 0; note < 2; note++) {
                final long due = (note + 1) * 1000L;
                assertTrue(app.runUntil(() -> clock.getElapsedTime() >= due - 300));
                // The song's time is held at the note's time while the tap is taken (a slow frame would make it late):
                // the lanes time a touch from the song time of the last frame.
                clock.setStartTime(due);
                app.frame();
                final int x = Math.round((note + 0.5f) / 4 * Gdx.graphics.getWidth()), y = Gdx.graphics.getHeight() - 40;
                game.getInputProcessor().touchDown(System.nanoTime(), x, y, 0, 0);
                game.getInputProcessor().touchUp(System.nanoTime(), x, y, 0, 0);
                app.frame();
                clock.setStartTime(-1);
            }
            // The song's clock runs to its end and the result goes to the server, which gives the next level.
            assertTrue(app.runUntil(() -> Integer.valueOf(1).equals(player.data("battle").get("level"))));
            // The game scored the two taps as perfect (50 points each on these dancers) and counted the two misses.
            final Map<?, ?> result = (Map<?, ?>) player.data("battle").get("result");
            assertEquals(2, count(((List<?>) result.get("hits")).get(3), "taps"));
            assertEquals(2, count(result.get("misses"), "taps"));
            assertEquals(100, count(result, "score"));
            // The end screens show, and the reply's reward (a gold for ten points) is in the player's wallet.
            assertTrue(app.runUntil(() -> App.getStageManager().find(EndGameScreen.class) != null));
            assertEquals(gold + 10, player.balance("gold"));
            assertEquals(gold + 10, App.getCurrency().getBalance(Currency.CurrencyType.PREMIUM));
        }
    }

    @Test
    public void aBattleWithTooLittleEnergyShowsTheRefillPopupInstead() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            assertTrue(app.runUntil(() -> App.getManager(LevelProgressConfig.class).getQuest() != null
                    && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            // The player has spent all energy, which the game learns from its next reply.
            final Player player = app.getServer().players().iterator().next();
            player.spend("energy", player.balance("energy"));
            App.api().send(new MainMenuUpdateRequest());
            assertTrue(app.runUntil(() -> App.getCurrency().getBalance(Currency.CurrencyType.ENERGY) == 0));

            App.getInstance().getEvents().post(new InteractionRequest(null,
                    new InteractionList(App.getManager(LevelProgressConfig.class).getQuest().getInteraction())));
            // The game offers the energy refill instead: no battle starts and no energy is spent.
            assertTrue(app.runUntil(() -> App.getStageManager().getScreens().toString().contains("creator=RefillableCurrencyPopup")));
            assertEquals(null, App.getStageManager().find(DanceGameScreen.class));
            assertEquals(null, player.data("battle").get("playing"));
        }
    }
}
