/*
 * Builds the playlist screen from a presenter and a list view, with the lives and premium
 * utilities inserted in full-screen mode.
 */
package com.quaderio.world.playlists.ui.screen;

import com.quaderio.App;
import com.quaderio.LevelProgressConfig;
import com.quaderio.PlaylistListScreen;
import com.quaderio.PlaylistPresenter;
import com.quaderio.PlaylistView;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;

/**
 * Screen to hold a playlist
 */
@ScreenAnnotations.InsertUtility(utilities = {
        ScreenAnnotations.InsertUtility.UtilityType.LIVES,
        ScreenAnnotations.InsertUtility.UtilityType.PREMIUM
}, fullscreen = true)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Fadeable
@ScreenAnnotations.LayerBounds
public class PlaylistScreen extends ControllerScreen<PlaylistPresenter, PlaylistView, PlaylistListScreen>  {
    // The playlist is looked up once, here, from the LevelProgressConfig manager, and handed to
    // the presenter with the context.
    public PlaylistScreen(App context) {
        super(new PlaylistPresenter(context, context.findManager(LevelProgressConfig.class).getPlaylist()), new PlaylistListScreen(context));
    }
}
