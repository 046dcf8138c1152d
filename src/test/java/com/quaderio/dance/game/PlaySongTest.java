package com.quaderio.dance.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaderio.App;
import com.quaderio.InteractionList;
import com.quaderio.InteractionRequest;
import com.quaderio.LevelProgressConfig;
import com.quaderio.StartedApp;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.stubs.server.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaySongTest {
    @Test
    public void theLevelsBattleSpendsEnergyAndStartsTheSongsGame() throws Exception {
        try (StartedApp app = StartedApp.start()) {
            // The new player's start gives the levels quest and the songs, which download.
            assertTrue(app.runUntil(() -> App.getManager(LevelProgressConfig.class).getQuest() != null
                    && App.getManager(DownloadManager.class).getState("song1") == DownloadManager.DownloadState.COMPLETE));
            final Player player = app.getServer().players().iterator().next();
            final int energy = player.balance("energy");

            // What home's LEVELS does: the quest's start_battle interaction is requested.
            final boolean[] started = { false };
            App.getInstance().getEvents().subscribe(this, DanceGameScreen.StartGameEvent.class, event -> started[0] = true);
            App.getInstance().getEvents().post(new InteractionRequest(null,
                    new InteractionList(App.getManager(LevelProgressConfig.class).getQuest().getInteraction())));
            // The energy is spent, the song loads behind its loading screen, and the game starts once its track is ready.
            assertTrue(app.runUntil(() -> started[0]));
            assertEquals(energy - 1, player.balance("energy"));
            assertTrue(App.getStageManager().find(DanceGameScreen.class) != null);
        }
    }
}
