/*
 * Shows a prompt popup for one song-library track, with its artwork, name, artist and a status
 * line. For tracks that can be bought, it also shows a buy button that calls
 * SongLibraryAPI.purchaseSong. The outer Popup wraps a SelectionContent and registers its own
 * close as that content's listener. Purchase results come back through a PurchaseResultCallback
 * whose handlers move to the main thread. On failure they release the button, dismiss the spinner
 * and post an error dialog. On success they pass the updated playlist to the caller's listener and
 * close the popup.
 */
package com.quaderio.song.library.ui.misc;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.App;
import com.quaderio.AnimatedSpendButton;
import com.quaderio.LayoutTable;
import com.quaderio.DisplayFormatter;
import com.quaderio.Preconditions;
import com.quaderio.PromptPopupContent;
import com.quaderio.PurchaseResultCallback;
import com.quaderio.app.AppUtils;
import com.quaderio.app.ui.Style;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.song.library.api.SongLibraryAPI;
import com.quaderio.song.library.models.SongLibraryPlaylist;
import com.quaderio.song.library.ui.widgets.MaskedSongImage;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.SpendButton;

public class SongLibrarySelectionPopup extends Popup {
    public SongLibrarySelectionPopup(App context, SongLibraryTrack track, String playlistId, PurchaseResultCallback<SongLibraryPlaylist> listener) {
        super(new SelectionContent(context, track, playlistId, listener));

        ((PromptPopupContent) presenter).setListener(this::close);
    }

    public static class SelectionContent extends PromptPopupContent {
        final App context;
        final SongLibraryTrack track;
        final Song song;
        final String playlistId;
        final PurchaseResultCallback<SongLibraryPlaylist> listener;


        /**
         * Context, track, the track's song and playlistId must be non-null. listener may be null,
         * so each use of it is checked first.
         */
        SelectionContent(App context, SongLibraryTrack track, String playlistId, PurchaseResultCallback<SongLibraryPlaylist> listener) {
            this.context = Preconditions.checkNotNull(context);
            this.track = Preconditions.checkNotNull(track);
            this.song = Preconditions.checkNotNull(track.getSong());
            this.playlistId = Preconditions.checkNotNull(playlistId);
            this.listener = listener;
        }

        @Override
        protected float getSectionHeight() {
            // Reward tracks get a taller section, 177 instead of 155.
            return track.isReward() ? 177 : 155;
        }

        @Override
        protected Actor buildBody() {
            LayoutTable content = new LayoutTable() {
                {
                    defaults().expandX().fill();
                    // Song name and artist are each passed through DisplayFormatter.truncate with
                    // a limit of 40 and fitted to the label.
                    add(new Label(DisplayFormatter.truncate(song.getName(), 40), Style.createCapsLabelStyle(34, Style.WHITE, true), NewFontRenderer.Fitting.FIT)).padBottom(8).row();
                    add(new Label(DisplayFormatter.truncate(song.getArtist(), 40), Style.createBoldLabelStyle(25, Style.WHITE), NewFontRenderer.Fitting.FIT)).padBottom(20).row();
                    // The win limit message takes priority over the reward message. If neither
                    // applies, an empty red label is still added as the last row.
                    String message = "";
                    if (track.isWinLimitReached()) {
                        message = Strings.winLimitReached(track.getWinLimit());
                    } else if (track.isReward()) {
                        message = Strings.rewardTrackMessage;
                    }
                    add(new Label(message, Style.createBoldLabelStyle(25, Style.RED))).row();
                }
            };
            return content;
        }

        @Override
        protected LayoutTable buildTitle() {
            return new LayoutTable() {
                {
                    // The 200-unit image has a top pad of -50, balanced by a bottom pad of 50.
                    add(new MaskedSongImage(context, song.getUrl(), MaskedSongImage.MaskType.LARGE, null)).size(200).expand().fill().pad(-50, 0, 50, 0);
                }
            };
        }

        @Override
        protected Button getSecondaryButton() {
            // Reward and win-limited tracks get no buy button, so the popup shows no secondary
            // button for them.
            if (track.isReward() || track.isWinLimitReached()) {
                return null;
            }
            // Currency and amount come from the track's cost, so a track reaching this line must
            // have a non-null cost.
            final AnimatedSpendButton buyButton = new AnimatedSpendButton(new SpendButton.SpendButtonConfig(track.getCost().currency, Strings.buyLabel, track.getCost().amount, SpendButton.SpendButtonStyle.DANCE_HARD_ORANGE).withStyle(Style.Buttons.createOrangeButton(false)));
            buyButton.a((Actor.a) () ->{
                // Only a track still on offer is purchased; an expired one just closes the popup.
                if(!track.isExpired()) {
                        // The purchase call is passed to animateSpend as a lambda, together with
                        // the popup, null and true. Its callback is the only place the purchase
                        // result is handled.
                        buyButton.animateSpend(popup, () -> SongLibraryAPI.purchaseSong(context, track, playlistId, new PurchaseResultCallback<SongLibraryPlaylist>() {
                            @Override
                            public void run() {
                                // Both result handlers wrap their work in
                                // ThreadUtils.runOnMainThread because they change the popup, the
                                // spinner and other UI state.
                                ThreadUtils.runOnMainThread(() -> {
                                    // Failure path: release the buy button and clear the spinner before
                                    // showing the error, so the player can retry or close it.
                                    popup.releaseButton(buyButton);
                                    Spinner.dismiss();
                                    context.getEvents().post(new AppUtils.DialogEvent(Strings.purchaseErrorTitle, Strings.purchaseErrorMessage));
                                    // A listener called with no argument means the purchase
                                    // failed; the error dialog has already been posted just above.
                                    if (listener != null) {
                                        listener.run();
                                    }
                                });
                            }

                            @Override
                            public void run(SongLibraryPlaylist playlist) {
                                // On success the caller receives the new playlist before the popup
                                // closes.
                                ThreadUtils.runOnMainThread(() -> {
                                    if (listener != null) {
                                        listener.run(playlist);
                                    }
                                    popup.close();
                                });
                            }
                        }), null, true);
                } else {
                    popup.close();
                }
            });
            return buyButton;
        }

        @Override
        protected float getGapHeight() {
            return 3.0f;
        }
    }
}
