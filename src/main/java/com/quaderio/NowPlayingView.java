package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.font.Label;

/**
 * The bar at the top of the game that names the song playing and its artist.
 */
public class NowPlayingView extends BaseView {
    public NowPlayingView(GameContext game, float width, float height) {
        super(game);
        e(width, height);
        final String name = game.getSong() != null ? game.getSong().getName() : "";
        final String artist = game.getSong() != null ? game.getSong().getArtist() : "";
        c(new Label(artist != null && !artist.isEmpty() ? name + " - " + artist : name, Style.createBoldLabelStyle(22, Style.WHITE)));
    }
}
