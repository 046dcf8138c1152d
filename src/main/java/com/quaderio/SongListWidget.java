/*
 * Featured card for a list of FeaturedSong entries. It draws three masked layers: two tinted
 * backgrounds and the song art of one entry. It asks FeaturedItem for a badge count of three. The
 * layout, title and green button are assembled through FeaturedItem and ContentBuilder.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.RoundedButton;

public class SongListWidget extends FeaturedItem {
    private final float spacing;
    private final Array<FeaturedSong> albums;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/albumNode/albumMask.png", new TextureLoader());
        CounterBadge.loadAssets(bundle);
    }

    public SongListWidget(App services, Array<FeaturedSong> albums, Task listener) {
        super(services, listener);
        // spacing sets the layer offsets of 10 and 20 and the badge offset of -5.
        spacing = 10;
        this.albums = Preconditions.c(albums);
    }

    @Override
    protected Button createButton() {
        RoundedButton button = new RoundedButton(RoundedButton.Type.FILLED_GREEN_SMALL);
        final Label label = new Label(Strings.bMh, Style.createBoldLabelStyle(34, Style.BLACK_ALT), TextAlign.CENTER, NewFontRenderer.Fitting.FIT);
        button.e(label).c().f();
        return button;
    }

    @Override
    protected Actor createWidget() {
        return new LayoutTable() {{
            // An empty list yields an empty table. ContentBuilder still draws the badge over it,
            // because the actor is not null.
            if(albums.size > 0) {
                a(new LayoutTable() {{
                    e(new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/albumMask.png")) {{
                        a(Style.CHARCOAL);
                    }}).c().f().a(spacing * 2, 0, -spacing * 2, 0);
                }}, new LayoutTable() {{
                    e(new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/albumMask.png")) {{
                        a(Style.GRAY);
                    }}).c().f().a(spacing, 0, -spacing, 0);
                }}, new LayoutTable() {{
                    // Only this one entry's song art is shown. The size of albums matters only for
                    // the empty check above.
                    FeaturedSong song = albums.d();
                    e(new StoryMaskImage(services, song.getSong().getUrl(), "ui/albumNode/albumMask.png", null)).c().f();
                }}).v(widgetWidth);
            }
        }};
    }

    @Override
    protected String getTitle() {
        return Strings.cuJ;
    }

    @Override
    protected int getColumns() {
        return 3;
    }

    @Override
    protected float getOffsetX() {
        return -spacing / 2;
    }
}
