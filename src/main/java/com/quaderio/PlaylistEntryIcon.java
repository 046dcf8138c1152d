/*
 * Icon for an entry: the video image when entry.isRemovable() is true, otherwise the song image,
 * both drawn with Scaling.none in the given color.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.world.playlists.PlaylistEntry;

public class PlaylistEntryIcon extends Table {
    public static void loadAssets(AssetBundle bundle){
        bundle.addAll(A.playlists.assets());
    }

    public PlaylistEntryIcon(PlaylistEntry entry, Color color){
        e((entry.isRemovable() ? A.playlists.VIDEO : A.playlists.SONG).scaled(Scaling.none, color)).B(58);
    }
}
