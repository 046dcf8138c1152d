/*
 * Playlist header built from two tables. The first holds a cover image from playlist.onDone() only
 * when that returns non-null. The second holds the name in a size 62 white, left-aligned, wrapping
 * label and, when present, the description in body style. The group uses the full-screen layout
 * width.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.screen.framing.ScreenType;

public class PlaylistHeader extends Table {
    public PlaylistHeader(BasePlaylist playlist){
        a(
                new Table() {
                    {
                        // onDone supplies the cover URL in Playlist; BasePlaylist returns null, so
                        // base playlists get no cover.
                        if (playlist.onDone() != null) {
                            e(new CoverImage(playlist.onDone(), true) {
                                {
                                    b(2);
                                    a(Scaling.fillX);
                                }
                            }).c().f();
                        }
                    }
                }
                 ,new Table() {
                    {
                        ae().c().f().v();
                        e(new Table() {
                            {
                            am().d().g();
                            e(new Label(playlist.getName(), Style.createLabelStyle(62, Style.WHITE), TextAlign.LEFT, NewFontRenderer.Fitting.WRAP)).v();
                            // The description label is left out when it is null, which is the
                            // BasePlaylist default.
                            if (playlist.getDescription() != null) {
                                e(new Label(playlist.getDescription(), Style.BODY_34, TextAlign.LEFT)).r(2);
                            }
                            }
                        }).d().g().p(37).m(33);
                    }
                }
        ).e(240).B(App.getLayoutWidth(ScreenType.FULL_SCREEN)).v();
    }
}
