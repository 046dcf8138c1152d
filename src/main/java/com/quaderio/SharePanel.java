package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.config.Song;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/** Header panel showing the name and artist of the played song. */
public class SharePanel implements EndGameWidget.Listener {

    /** Root of the overlaid screen. */
    private LayoutTable root;
    private final Song song;

    private final GdxMap<String, Object> details;
    private final boolean showHeader;

    /**
     * Retrieve assets needed to draw share panel.
     *
     * @param b The asset bundle to add assets to.
     */
    public static void loadAssets(AssetBundle b) {
        b.add(Texture.class, "ui/endgame/share.png", new TextureLoader());
        b.add(Texture.class, "ui/endgame/shareDown.png", new TextureLoader());
    }

    /**
     * Constructor for the share panel logic.
     *
     * @param song The song used in the last dance.
     * @param details The details map.
     */
    public SharePanel(final Song song, final GdxMap<String, Object> details) {
        this(song, details, true);
    }

    /**
     * Constructor for the share panel logic.
     *
     * @param song The song used in the last dance.
     * @param details The details map.
     * @param showHeader Whether the song labels are shown.
     */
    public SharePanel(final Song song, final GdxMap<String, Object> details, final boolean showHeader) {
        this.song = song;
        this.details = details;
        this.showHeader = showHeader;
    }

    /**
     * Retrieve the root of the share panel logic, containing the widget.
     *
     * @return actor root.
     */
    public LayoutTable getRoot() {
        // Built once; showHeader is only read here, so changing it later has no effect.
        if (root == null) {
            root = new LayoutTable() {
                {
                    if (showHeader) {
                        add(new LayoutTable() {
                            {
                                buildSongLabels(this);
                            }
                        }).a(0, 80, 0, 80).c().f().v();
                    }
                }
            };
            // Starts hidden; onShown sets alpha to 1 after moving it up.
            root.s().a = 0;
        }

        return root;
    }

    @Override
    public void onSuccess() {
        // Stops the entry animation before fading out.
        root.l();
        root.a(Actions.fadeOut(1 / 5f));
    }

    @Override
    public void onShown() {
        root.a(Actions.sequence(
            Actions.moveTo(root.I(), root.J() + 300, 2 / 30f),
            Actions.alpha(1),
            Actions.moveTo(root.I(), root.J(), 5 / 60f, Easing.ENTER)));
    }

    private void buildSongLabels(final LayoutTable table) {
        table.add(new LayoutTable() {
            {
                // Fill basic labels.
                Label name = new Label(song.getName().toUpperCase(), Style.createLabelStyle(28, Style.BLACK), NewFontRenderer.Fitting.FIT);
                name.setAlign(TextAlign.LEFT);
                add(name).d().g().v();

                Label artist = new Label(song.getArtist(), Style.createBoldLabelStyle(25, Style.BLACK), NewFontRenderer.Fitting.FIT);
                artist.setAlign(TextAlign.LEFT);
                add(artist).d().g().r(-1);
            }
        }).c().f().e(54);
    }
}
