/*
 * Detail screen for one playlist id. onAction looks the playlist up in PlaylistManager and, if it
 * is there, stores it and runs the loaded task at once. If not, it keeps the task and registers as
 * a manager listener, and onPlaylistLoaded later stores the matching playlist and runs the task
 * once. getBundle and setView read playlist, so they rely on that lookup having succeeded. setView
 * shows an appearance preview beside a selectable entry list whose picks call playlist.execute,
 * plus a purchase button when the playlist isn't playable.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.SpendButton;

public class PlaylistDetailScreen extends WorldContentController implements PlaylistManager.Listener {
    private final PlaylistManager manager;
    private Playlist playlist;
    /**
     * Pending loaded task; non-null only while waiting for the playlist to arrive from the
     * manager.
     */
    private Action callback;
    private App app;

    public PlaylistDetailScreen(App app, String id) {
        super(app, id);
        manager = Preconditions.checkNotNull(app.findManager(PlaylistManager.class));
        this.app = Preconditions.checkNotNull(app);
    }

    @Override
    public void dispose() {
        // Drops the listener registration that onAction may have added.
        manager.remove(this);
    }

    @Override
    public AssetBundle getBundle() {
        final AssetBundle bundle = new AssetBundle();
        PlaylistEntryCell.loadAssets(bundle);
        DreamscapeView.loadAssets(bundle, playlist.getAppearance());
        bundle.add(Texture.class, "ui/stories/mask.png", new TextureLoader());
        bundle.addAll(A.playlists.assets());
        return bundle;
    }

    @Override
    public void onAction(Task loaded) {
        final Playlist playlist = app.findManager(PlaylistManager.class).getPlaylist(id);
        if (playlist != null) {
            this.playlist = Preconditions.checkNotNull(playlist);
            Action.Dispatcher.run(loaded);
        } else {
            callback = loaded;
            manager.add(this);
        }
    }

    @Override
    public void setView(LayoutTable view) {
        view.a(DreamscapeView.createPreview(app, playlist.getAppearance()), new Table() {
            {
                am().d().f();
                a(Fonts.tint(Fonts.white,Style.BLACK));
                e(new EntrySelectable(app, playlist, (entry) -> playlist.execute(app, entry), true))
                    .c().g().w().r(78).v();
                if (!playlist.isPlayable()) {
                    e(new Table(){
                        {
                            final SpendButton.SpendButtonConfig config = new SpendButton.SpendButtonConfig(playlist.getPrice(), Strings.PLAYLIST_PURCHASE_BUTTON, SpendButton.SpendButtonStyle.TRANSPARENT);
                            config.style = Style.Buttons.createOrangeButton(null, false, true);
                            final SpendButton button = new SpendButton(config);

                            e(button).c().f().e(Style.Buttons.DEFAULT_SIZE);
                            // A click anywhere on this table starts the purchase using the button
                            // built above.
                            a((Actor.a) () -> startPurchase(this, button));
                        }
                    });
                }
                ae().c().f();
            }
        }).c().f();
    }

    @Override
    public void onPlaylistLoaded(String id, Playlist loaded){
        // Events for other ids, and any event when no task is pending, are ignored.
        if (ObjectUtils.equal(this.id, id) && callback != null) {
            this.playlist = loaded;
            try {
                callback.execute();
            } finally {
                // Cleared in finally, so even if the task throws, a later load event for the same
                // id won't run it again.
                callback = null;
            }
        }
    }

    private void startPurchase(final LayoutTable parent, final SpendButton button) {
        // The spinner runs while the purchase flow decides; denial re-enables the button and
        // resets the spinner.
        button.selectWithSpinner();
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(playlist.getPrice()) {
            @Override
            public void onDenied() {
                button.setDisabled(false);
                button.resetSpinner();
            }

            @Override
            public void onApproved() {
                // On approval, the spend animation for the price's currency starts at the button,
                // with a callback that calls parent.a().
                CurrencyAnimator.showCurrencyAnimation(playlist.getPrice().currency, CurrencyAnimation.CoinAnimationType.SPEND, button, () -> parent.a());
            }
        });
    }
}
