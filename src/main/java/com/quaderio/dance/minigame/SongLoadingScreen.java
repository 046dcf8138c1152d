/*
 * Shows the loading screen for one song. The constructor builds a SongLoadingLayout from the app
 * and the song info, and queueAssets adds the song-loading assets to the base screen's bundle.
 * onDone is marked as a threaded call for DanceGameController.ResultEvent; it closes the screen
 * and then posts a StartGameEvent.
 */
package com.quaderio.dance.minigame;

import com.quaderio.App;
import com.quaderio.SongLoadingInfo;
import com.quaderio.Preconditions;
import com.quaderio.DanceGameController;
import com.quaderio.GcController;
import com.quaderio.SongLoadingLayout;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.world.common.SongInfo;

@GcController.GcPrevent
@ScreenAnnotations.Standalone
@ScreenAnnotations.Reusable (enabled = false)
@ScreenAnnotations.Hoverable
@ScreenAnnotations.LayerBounds
public class SongLoadingScreen extends LayoutScreen<SongLoadingLayout> {
    private final App game;

    public SongLoadingScreen(final App game, final SongInfo songInfo) {
        // songInfo is null-checked inline because the super call must come first, so the layout
        // receives game before game itself is checked.
        super(new SongLoadingLayout(game, Preconditions.checkNotNull(songInfo)));
        this.game = Preconditions.checkNotNull(game);
    }

    @Override
    public void queueAssets(AssetBundle assetBundle) {
        super.queueAssets(assetBundle);
        // The song-loading assets are queued after the base screen's own assets in the same
        // bundle.
        SongLoadingInfo.queueAssets(assetBundle);
    }

    // Nothing happens on pause.
    public void onPause() {

    }

    @ScreenAnnotations.ThreadedCall(listener = DanceGameController.ResultEvent.class)
    private void onDone() {
        // The screen is closed before the start event is posted, so the game start follows the
        // loading screen's close.
        close();
        game.getEvents().post(new DanceGameScreen.StartGameEvent());
    }
}
