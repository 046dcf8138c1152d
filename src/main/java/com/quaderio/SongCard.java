package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.config.Song;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;

/**
 * One page of the featured song carousel: the song's album art in the album mask, with its title
 * and artist below, as the tournament panel shows them.
 */
public class SongCard extends LayoutTable {
    private static final String ALBUM_MASK = "ui/albumNode/albumMask.png";

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, ALBUM_MASK, new TextureLoader());
    }

    public SongCard(App app, FeaturedSong featured) {
        final Song song = featured.getSong();
        e(new StoryMaskImage(app, song.getUrl(), ALBUM_MASK, null)).v();
        final Label title = new Label(song.getName(), Style.createBoldLabelStyle(39, Style.WHITE));
        e(title).m(20).v();
        final Label author = new Label(song.getArtist(), Style.createBoldLabelStyle(39, Style.SILVER), NewFontRenderer.Fitting.FIT);
        e(author).v();
        // Both lines are ellipsized at 500 after being added to the table.
        LabelBuilders.ellipsize(title, 500);
        LabelBuilders.ellipsize(author, 500);
    }
}
