/*
 * List cell for one playlist entry. createContent builds the wrapping button once and reuses it,
 * then builds the contents through onDetach. The button's T override adds the cell as a song
 * listener on the entry, its U override removes it, and every song change rebuilds the contents
 * the same way. The contents are a thumbnail, a type icon, a text row and an action badge, plus a
 * charcoal separator when showBorder is set. Subclasses change the badge, price, lock state and
 * side actors through the protected hooks.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.config.Song;
import com.quaderio.player.items.Price;
import com.quaderio.ui.widgets.CollectionView;
import com.quaderio.world.playlists.PlaylistEntry;

public class PlaylistEntryCell extends CollectionView.ItemView implements PlaylistEntry.SongChangeListener {
    /**
     * Gap used around the thumbnail and row (as spacing - 6) and as the separator's side padding.
     */
    private static float spacing = 32;
    protected final App app;
    protected final PlaylistEntry entry;
    private final int index;
    private final boolean enabled;
    private boolean showBorder;
    private Table contentTable;
    protected Button button;
    private Task.FailureCallback<PlaylistEntry> clickCallback;

    public static void loadAssets(AssetBundle bundle){
        bundle.add(Texture.class, "ui/albumNode/playTriangle.png", new TextureLoader());
        PlaylistThumbnail.loadAssets(bundle);
        PlaylistEntryIcon.loadAssets(bundle);
        PlaylistActionBadge.loadAssets(bundle);
    }

    public  PlaylistEntryCell(App context, PlaylistEntry entry, int index, boolean showBorder, Task.FailureCallback<PlaylistEntry> clickCallback, boolean enabled) {
        super(App.getScaledHeight(0));
        this.app = Preconditions.checkNotNull(context);
        this.entry = Preconditions.checkNotNull(entry);
        this.index = index;
        this.enabled = enabled;
        this.clickCallback = clickCallback;
        this.showBorder = showBorder;
    }

    @Override
    public Widget createContent() {
        // Built only once; later calls reuse the button but still rebuild its contents below.
        if (button == null) {
            button = new Button() {
                {
                    // Clicks go to notifyClicked, which passes the entry to clickCallback through
                    // Action.Dispatcher.accept.
                    a((Actor.a) PlaylistEntryCell.this::notifyClicked);
                    // When enabled is false, the button is set to Touchable.disabled and ignores
                    // touches.
                    a(enabled ? Touchable.enabled : Touchable.disabled);
                    f(entry.isSelectable());
                    g(false);


                    d(true);
                    e(contentTable = new Table()).c().f();
                }

                @Override
                protected void T() {
                    super.T();
                    entry.add(PlaylistEntryCell.this);
                }

                @Override
                protected void U() {
                    entry.remove(PlaylistEntryCell.this);
                    super.U();
                }
            };
        }
        // contentTable exists only after the button above is built, so onDetach and onSongChanged
        // depend on createContent having run.
        onDetach();
        return button;
    }

    @Override
    public void onSongChanged(PlaylistEntry entry1, Song oldSong) {
        // A song change rebuilds all the contents, so the name, artist and image follow the new
        // song.
        onDetach();
    }

    @Override
    public void onDetach(){
        contentTable.a();
        contentTable.e(new Table(){
            {
                final PlaylistThumbnail thumbnail = new PlaylistThumbnail(app, entry, showsBadge());
                // Alpha comes from getAlpha: 0.5 when locked, 1 otherwise.
                thumbnail.s().a = getAlpha();
                e(thumbnail).B(109).n(spacing - 6);

                e(new PlaylistEntryIcon(entry, getTextColor())).n(3);
                e(new PlaylistRow(entry, getLeadingActor(), getTrailingActor(), getTextColor())).d().g().t().n(11);

                // Receives the price from createCell, which is null by default; with no lock and
                // no price, the badge shows the play icon.
                e(new PlaylistActionBadge(isLocked(), createCell(), getTextColor())).B(50).e().h();

                s(spacing - 6);
            }
        }).c().f().v();

        if(showBorder) {
            contentTable.e(new Image(Fonts.tint(Fonts.white, Style.CHARCOAL))).d().g().e(1).a(0, spacing, 0, spacing);
        }
    }

    protected Color getTextColor() {
        // Gray when locked and white otherwise; the same color goes to the icon, the text row and
        // the badge.
        return isLocked() ? Style.GRAY : Style.WHITE;
    }

    protected boolean showsBadge() {
        return false;
    }

    protected Actor getLeadingActor() {
        return null;
    }

    protected Actor getTrailingActor() {
        return null;
    }

    /**
     * Price passed to the badge; subclasses return one to show a currency amount instead of the
     * play icon.
     */
    protected Price createCell(){
        return null;
    }

    protected void notifyClicked() {
        Action.Dispatcher.accept(clickCallback, entry);
    }

    /**
     * Lock state follows entry.isSelectable(), and it drives the text color, the thumbnail alpha
     * and the badge choice.
     */
    protected boolean isLocked() {
        return entry.isSelectable();
    }

    private float getAlpha(){
        return isLocked() ? 0.5f : 1;
    }
}
