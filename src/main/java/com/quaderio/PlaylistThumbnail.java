/*
 * Thumbnail for an entry built on a StackTable. Removable entries show a CoverImage from the
 * entry's image URL, and others show a masked song image from the song's URL. When showBadge is
 * set, a mini NotificationDot with zero padding is added as a second layer.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.song.library.ui.widgets.MaskedSongImage;
import com.quaderio.ui.widgets.NotificationDot;
import com.quaderio.world.playlists.PlaylistEntry;

public class PlaylistThumbnail extends Table {
    public PlaylistThumbnail(App context, PlaylistEntry entry, boolean showBadge){
        final StackTable stack = new StackTable();

        stack.e(new Table(){
            {

                // Removable entries use entry.getImageUrl(), while others reach into
                // entry.getSong() for the URL.
                if (entry.isRemovable()) {
                    e(new CoverImage(entry.getImageUrl(), false)).v(96);
                } else {
                    e(new MaskedSongImage(context, entry.getSong().getUrl(), MaskedSongImage.MaskType.DEFAULT, null)).v(109);
                }
            }
        });

        if(showBadge) {
            stack.e(new Table() {
                {
                    e(new NotificationDot(NotificationDot.Size.MINI, new Notifications.Source()){
                        {
                            setPadding(0, 0, 0, 0);
                            a(true);
                        }
                    }).c().w().u();
                }
            });
        }

        e(stack).c().f();
    }

    /**
     * Registers the mask texture, which PlaylistDetailScreen and PlaylistListScreen also add to
     * their bundles.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/stories/mask.png", new TextureLoader());
    }
}
