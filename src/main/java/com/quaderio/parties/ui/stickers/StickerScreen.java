/*
 * A slide-up screen that lists stickers for one party and lets the user get one by watching an ad
 * or by paying. A tapped sticker goes through onPurchaseClicked to either watchAdForSticker or
 * purchaseSticker. Both paths show the spinner and lock input while the server call runs. On
 * success, grantSticker closes the screen and posts a StickerGrantEvent once the screen manager's
 * queue completes. On failure, showCooldownMessage turns the returned seconds into a toast and
 * releases the busy state. The screen also closes itself when a PartyChangedEvent names no party
 * or a different one.
 */
package com.quaderio.parties.ui.stickers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.AppContext;
import com.quaderio.Callback;
import com.quaderio.Callbacks;
import com.quaderio.PartyChangedEvent;
import com.quaderio.PartyList;
import com.quaderio.Preconditions;
import com.quaderio.PurchaseFlow;
import com.quaderio.ScrollContainer;
import com.quaderio.StickerGrantEvent;
import com.quaderio.StickerHeader;
import com.quaderio.StickerList;
import com.quaderio.StickerPurchaser;
import com.quaderio.ObjectUtils;
import com.quaderio.Toast;
import com.quaderio.ToastOptions;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;
import com.quaderio.parties.api.PartyAPI;
import com.quaderio.parties.models.Party;
import com.quaderio.parties.models.stickers.Sticker;
import com.quaderio.parties.ui.PartySlideupScreen;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.interstitial.AdvertisementManager;
import com.quaderio.ui.util.Spinner;
import com.quaderio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class StickerScreen extends PartySlideupScreen {
    private final Party party;

    private StickerPurchaser stickerPanel;
    private StickerList stickerList;

    /**
     * A single spinner shared by the request flows. It is hidden when built, shown while a request
     * runs, and hidden again by grantSticker and showMessage.
     */
    private Actor spinner = Spinner.create();

    public StickerScreen(AppContext appContext, Party party) {
        super(appContext);
        this.party = Preconditions.checkNotNull(party);
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
        StickerList.loadAssets(bundle);
    }

    @Override
    public void lockInput() {
        super.lockInput();
        // stickerList is only assigned in buildContent, so input locking depends on buildContent
        // having run first.
        stickerList.setDisabled(true);
    }

    @Override
    public void unlockInput() {
        super.unlockInput();
        stickerList.setDisabled(false);
    }

    @Override
    public void buildContent() {
        Callback.ValueCallback<Sticker> stickerCallback = this::onPurchaseClicked;
        stickerList = new StickerList(stickerCallback);
        // The panel is given the list's setStickers and the screen's close as callbacks, so it can
        // fill the list and dismiss the screen.
        stickerPanel = new StickerPurchaser(session, party.getId(), stickerList::setStickers, this::close);

        content.add(new StickerHeader(this::close)).expandX().fill().row();

        // Two stacked layers: the first holds the scrollable panel above the sticker list; the
        // second overlays the spinner above the list's empty view.
        content.stack(new PartyList() {
            {
                add(new ScrollContainer(stickerPanel)).expand().fillX().row();
                add(stickerList).expandX().fill();
            }
        }, new PartyList() {
            {
                add(spinner).expand().row();
                spinner.setVisible(false);
                row().add(stickerList.getEmptyView());
            }
        }).expand().fill();
    }

    public void grantSticker(Sticker sticker) {
        spinner.setVisible(false);
        close();
        // The grant event is posted from the onComplete of the screen manager's queue rather than
        // directly, so it follows the close issued just above.
        session.getScreenManager().queue().onComplete(() -> {
            session.getEventBus().post(new StickerGrantEvent(sticker));
        }).start();
    }

    private void watchAdForSticker(final Sticker sticker) {
        // The cooldown is still running. Its remaining milliseconds are rounded up to whole
        // seconds, e.g. 1500 ms gives 1.5, which becomes 2, so a partial second never shows as 0.
        if (sticker.getCountdown().isActive(TimeUtils.Timestamp.now())) {
            log.infof("Ad is not ready for %s", sticker);
            showCooldownMessage((int) Math.ceil(sticker.getCountdown().getRemainingMillis() / 1000f), sticker.freeLimit);
        } else {
            log.infof("Watching ad for %s", sticker);
            // Input is locked before the ad is requested. this::unlockInput is passed as the ad
            // manager's last callback, which releases that lock on that path.
            lockInput();
            session.getService(AdvertisementManager.class).showAd(AdvertisementManager.AdServeLocation.STICKER_AD, true, (adNetwork) -> {
                spinner.setVisible(true);
                lockInput();

                // The ad network's id is sent with the free-sticker request. On success, the
                // sticker's countdown starts before granting, so the next tap on it takes the
                // cooldown branch. On failure, the callback's int is shown as cooldown seconds
                // against freeLimit.
                PartyAPI.sendFreeSticker(session, sticker.id, party.getUserId(), party.getId(), adNetwork.id, null,
                        Callbacks.bind(stickerPanel, () -> {
                            log.info("Ad served, sending the sticker");
                            sticker.startCountdown();
                            grantSticker(sticker);
                        }), Callbacks.bind(stickerPanel, (i) -> showCooldownMessage(i, sticker.freeLimit)));
            }, this::unlockInput);
        }
    }

    /**
     * Closes the screen when the party is gone or another party is active
     */
    @ScreenAnnotations.Subscribe(event = PartyChangedEvent.class)
    private void onPartyChanged(PartyChangedEvent event) {
        if (event.party == null || !ObjectUtils.equal(party.getId(), event.party.getId())) {
            log.info("PartyChanged, closing screen");
            close();
        }
    }

    private void onPurchaseClicked(Sticker sticker) {
        log.info("onPurchaseClicked");
        // Stickers with a free limit always take the ad path; all others go to the paid purchase
        // flow.
        if (sticker.hasFreeLimit()) {
            watchAdForSticker(sticker);
        } else {
            purchaseSticker(sticker);
        }
    }

    private void purchaseSticker(final Sticker sticker) {
        log.infof("Purchasing %s", sticker);
        PurchaseFlow.start(new PurchaseFlow.PurchaseRequest(sticker.price) {
            @Override
            public void onConfirmed() {
                spinner.setVisible(true);
                lockInput();
                // A paid failure reports its seconds against paidLimit, not freeLimit.
                PartyAPI.purchaseSticker(session, sticker.id, party.getUserId(), party.getId(),
                        Callbacks.bind(stickerPanel, () -> grantSticker(sticker)),
                        Callbacks.bind(stickerPanel, (i) -> showCooldownMessage(i, sticker.paidLimit)));
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    private void showMessage(String message) {
        // Every message path hides the spinner and unlocks input, so an error toast also ends the
        // busy state set by the request flows.
        spinner.setVisible(false);
        unlockInput();
        Toast toast = new Toast(message);
        // The toast is padded 100/50/100/50 and lasts 1000 ms.
        session.getScreenManager().push(null, toast.pad(100, 50, 100, 50).duration(1000L).build(), new ToastOptions()).start();
    }

    private void showCooldownMessage(int cooldownSeconds, int maxLimit) {
        // Seconds are converted to milliseconds for the formatter, e.g. 90 becomes 90000 ms.
        final String remaining = TimeUtils.TimeStyle.SHORT_TRUNCATED.format(TimeUnit.SECONDS.toMillis(cooldownSeconds));
        final String message = Strings.stickerLimitMessage(maxLimit, remaining);
        showMessage(message);
    }
}
