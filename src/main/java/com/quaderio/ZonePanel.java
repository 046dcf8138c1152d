package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;

/**
 * The featured album of an event; its button opens the album.
 */
public class ZonePanel extends FramedPanel {
    private final String albumId;

    public static void loadAssets(AssetBundle bundle) {
    }

    public ZonePanel(App app, String albumId, Action onOpenAlbum) {
        super(app, Strings.featuredContent, Strings.viewText, onOpenAlbum);
        this.albumId = albumId;
    }
}
