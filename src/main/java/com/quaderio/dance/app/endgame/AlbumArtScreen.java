/*
 * Displays the image named by albumArt on this screen's content table. queueAssets adds a texture
 * request for that string to the bundle; initContent passes SkinAssets.black to contentTable.a
 * and, only for a non-null albumArt, adds a RemoteImage of it.
 */
package com.quaderio.dance.app.endgame;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.SkinAssets;
import com.quaderio.RemoteImage;
import com.quaderio.screen.StageScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.ImageWidget;

@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.LayerBounds
public class AlbumArtScreen extends StageScreen {
    private final String albumArt;

    public AlbumArtScreen(String albumArt) {
        this.albumArt = albumArt;
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        bundle.add(RemoteImage.textureRequest(albumArt, true));
    }

    @Override
    public void initContent() {
        contentTable.a(SkinAssets.black);
        if (albumArt != null) {
            final RemoteImage image = new RemoteImage(albumArt, true);
            // Scaling.fill keeps the aspect ratio while covering the whole area, so one side may
            // overflow; alpha 0.2 then lets the black show through.
            image.setScaling(Scaling.fill);
            image.getColor().a = 0.2f;
            contentTable.e(image).c().f();
        }
    }
}
