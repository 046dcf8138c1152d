/*
 * Panel listing one trader's offers, found by traderId in the TraderList manager. refresh()
 * rebuilds it on construction, on trader updates and after a claim. Clicking an unclaimed offer
 * disables touch and gathers the inventory items the offer needs. If there are any, it asks for
 * confirmation before donate() sends them with the offer's index. A successful donation marks the
 * offer claimed and re-enables touch; a failure runs the presenter Action.
 */
package com.quaderio;

import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.quaderio.api.DonateAPI;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.interactions.events.ShopEvent;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.vw.api.Reward;

public class TraderOffersPanel extends LayoutTable implements TraderList.TradersListener {
    private final String traderId;
    private final App context;
    private final Action presenter;
    private final Array<Actor> childActors = new Array<>();
    /**
     * Set by refresh() to the matching entry; stays null until a trader with traderId appears.
     */
    private TraderEntry traderEntry;
    public TraderOffersPanel(final App context, final String traderId, final Action presenter) {
        this.context = Preconditions.c(context);
        this.traderId = Preconditions.c(traderId);
        this.presenter = Preconditions.c(presenter);
        // Builds from the current list before registering for updates.
        refresh();
        context.findManager(TraderList.class).add(this);
    }

    @Override
    public void onTradersChanged(final TraderList traderList, final Array<TraderEntry> traders) {
        refresh();
    }

    /**
     * Rebuilds the rows at once; callers use it to undo the touch disable from onOfferClicked.
     */
    private void refreshAndEnableLater() {
        refresh();
        // Re-enable touch after a short delay
        a(Actions.b(Actions.b(0.5f), Actions.a(() -> a(Touchable.enabled))));
    }

    private LayoutTable buildOfferRow(final ShopEvent.ShopOffer offer) {
        final LayoutTable row = new LayoutTable() {
            {
                e(new RewardBuilder(offer.reward).setFitting(NewFontRenderer.Fitting.FIT).disableClickable().setPadding(40).setPaddingEach(0, 12, 0, 11).setLabelStyle(Style.BODY_28).setContentType(RewardBuilder.Type.BOTH).build());
                ae().d().g();
                // Claimed offers get a status label and no listener, so they cannot be clicked
                // again.
                if (offer.claimed) {
                    e(new Label(Strings.zN, Style.createBoldLabelStyle(25, Style.GREEN_BRIGHT))).r(6f).o(7f);
                    s().a = 0.3f;
                } else {
                    for (final ShopEvent.ShopItem item : offer.items) {
                        final Reward reward = new Reward();
                        reward.id = item.id;
                        reward.type = item.type;
                        reward.name = item.name;
                        // Each item shows its goal as the amount, not its current amount.
                        reward.amount = item.goal;
                        e(new LayoutTable() {
                            {
                                e(new RewardBuilder(reward).setPadding(40).setPaddingEach(0, 5, 0, 8).setLabelStyle(Style.BODY_28).setContentType(RewardBuilder.Type.AMOUNT).build()).n(15f).c().t();
                            }
                        }).B(100);
                    }
                    b(new ClickListener() {
                        @Override
                        public void b(final InputEvent event, final float x, final float y) {
                            if (!event.h()) {
                                s().a = 0.3f;
                                onOfferClicked(offer);
                            }
                        }

                        @Override
                        public boolean a(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                            s().a = 0.3f;
                            return super.a(event, x, y, pointer, button);
                        }

                        @Override
                        public void b(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                            s().a = 1.0f;
                            super.b(event, x, y, pointer, button);
                        }
                    });
                }
            }
        };
        return row;
    }

    private void donate(final ShopEvent.ShopOffer offer, final Array<InventoryItem> items) {
        // The offer is sent as its position in the trader's offers array, found with
        // offers.b(offer, true).
        final int offerIndex = traderEntry.getOfferData().offers.b(offer, true);
        // Disable screen until API request is complete
        a(Touchable.disabled);
        // Touch stays disabled until the request returns; on failure it is not re-enabled here,
        // and only the presenter runs.
        DonateAPI.donateItems(traderEntry.getOfferData().eventId, items, offerIndex, new DonateAPI.DonateListener() {

            @Override
            public void onFailure() {
                presenter.execute();
            }

            @Override
            public void onSuccess(final APIResponse response) {
                TraderOffersPanel.this.a(Touchable.enabled);
                markClaimed(offer);
            }
        });
    }

    private Array<InventoryItem> collectOfferItems(final ShopEvent.ShopOffer offer) {
        final CappedCollection inventoryItems = Inventories.getStorage(InventoryItem.class);
        final Array<InventoryItem> donateItems = new Array<>(offer.items.size);
        for (final ShopEvent.ShopItem item : offer.items) {
            // One item short of its goal aborts the whole offer. For example, goal 5 with amount 3
            // shows a one-second notice naming the item, re-enables touch after 0.5 seconds and
            // returns null.
            if (item.getAmount() < item.getGoal()) {
                a(Touchable.disabled);
                a(Actions.b(Actions.b(0.5f), Actions.a(() -> a(Touchable.enabled))));
                final OverlayNotificationBuilder overlayNotificationBuilder = new OverlayNotificationBuilder(Strings.N(Strings.f(item.id)));
                context.getStages().pushScreenWithTransition(null, overlayNotificationBuilder.setPadding(100, 50, 100, 50).setDuration(1000L).getPopup(), new FadeInTransition()).runSequence();
                return null;
            }
            // Every stored item whose id equals the offer item's id is added, so several matches
            // add several entries.
            for (final InventoryItem inv : (SnapshotArray<InventoryItem>) inventoryItems.getItems()) {
                if (inv.getId().equals(item.getId())) {
                    donateItems.a(inv);
                }
            }
            // Currency items get an extra InventoryItem built from the item id in all three
            // arguments, on top of any stored matches.
            if (CurrencyUtils.isValidCurrency(item.type)) {
                donateItems.a(new InventoryItem(item.id, item.id, item.id));
            }
        }
        return donateItems;
    }

    private void onOfferClicked(final ShopEvent.ShopOffer offer) {
        a(Touchable.disabled);
        final Array<InventoryItem> donateItems = collectOfferItems(offer);
        // Null means an item fell short and empty means nothing matched; both end without a
        // confirmation.
        if (donateItems == null || donateItems.size <= 0) {
            refreshAndEnableLater();
            return;
        }
        // The refresh runs before the dialog opens, so touch comes back after 0.5 seconds even
        // while the dialog shows. No refreshes again; Yes starts the donation.
        refreshAndEnableLater();
        new ConfirmationScreen.ConfirmationBuilder().setTitle(Strings.AF).setMessage(Strings.Ut).setNoButton(Strings.uO, () -> refreshAndEnableLater()).setYesButton(Strings.AC, () -> donate(offer, donateItems)).show();
    }

    private void markClaimed(final ShopEvent.ShopOffer offer) {
        // Changes the shared offer object, so refresh() rebuilds this row as claimed.
        offer.claimed = true;
        refresh();
    }

    protected void refresh() {
        // Scans a copy of the trader list and keeps the first entry whose id equals traderId; if
        // none matches, traderEntry keeps its previous value.
        for (final TraderEntry entry : context.findManager(TraderList.class).getTraders()) {
            if (traderId.equals(entry.getOfferId())) {
                traderEntry = entry;
                break;
            }
        }
        if (traderEntry != null) {
            a();
            childActors.a();
            boolean first = true;
            for (final ShopEvent.ShopOffer offer : traderEntry.getOfferData().offers) {
                // Dividers go only between rows, so n offers give n - 1 dividers.
                if (!first) {
                    e(new Divider(2, Style.SILVER)).d().g().v();
                }
                first = false;
                final LayoutTable offerRow = buildOfferRow(offer);
                childActors.a(offerRow);
                e(offerRow).e(88f).d().f().v();
            }
        }
    }

}
