package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.gen.Strings;
import com.quaderio.platform.OffersOS;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.models.DailyDeal;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

/**
 * Hands the store's data to the store view, section by section, whenever the view is set or the
 * store data arrives, and answers the taps on its items: game currency is spent through the
 * server, money goes through billing.
 */
public class UnifiedStorePresenter extends ControllerBase<UnifiedStoreSectionsView> implements UnifiedStoreSectionsView.UnifiedStoreViewListener {
    private UnifiedStoreManager.UnifiedStoreData data;
    /** The section's callback of the purchase under way; null when none is. */
    private ActionListener pending;

    public UnifiedStorePresenter(App app, UnifiedStoreManager.UnifiedStoreData data) {
        super(app);
        this.data = data;
    }

    @Override
    public void onAttach() {
        showData();
    }

    @Override
    protected void onStateSet() {
        state.setListener(this);
        showData();
    }

    /** Ends a pending purchase: the view scrolls again. */
    public void cancelPending() {
        if (state != null) {
            state.setScrollEnabled(true);
        }
    }

    /**
     * Buys a currency package: premium currency with money through billing, the others with
     * premium currency through the server.
     */
    @Override
    public void purchase(Currency.CurrencyType currencyType, PurchasesConfig.CurrencyPackage currencyPackage, ActionListener listener) {
        begin(listener);
        CurrencyPurchaseFlow.purchasePackage(currencyType, currencyPackage, null, new CurrencyPurchaseFlow.PendingCurrencyPurchase(currencyType, currencyPackage.getAmount()) {
            @Override
            public void onDenied() {
                end(Strings.purchaseErrorMessage);
            }

            @Override
            public void onApproved() {
                end(null);
            }
        });
    }

    /**
     * Claims a daily deal once its cost is spendable; a VIP deal asks a player without VIP to
     * become one first.
     */
    @Override
    public void purchase(final DailyDeal deal, ActionListener listener) {
        if (deal.isVip() && !PlayerUtils.getVipStats().active) {
            listener.run(Strings.purchaseErrorMessage);
            app.getEvents().post((Event) app.getRoutes().resolve("vip.actions.cantthisjustbeanenum.show", (Object) null));
            return;
        }
        begin(listener);
        if (deal.getCost() == null) {
            app.findManager(UnifiedStoreManager.class).claimDeal(deal);
            return;
        }
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(deal.getCost()) {
            @Override
            public void onDenied() {
                end(Strings.purchaseErrorMessage);
            }

            @Override
            public void onApproved() {
                app.findManager(UnifiedStoreManager.class).claimDeal(deal);
            }
        });
    }

    /** Shows the ad network's offers, which pay out free premium currency. */
    @Override
    public void openNetwork(OffersOS.AdNetwork adNetwork) {
        OfferAdBridge.registerAdNetwork(adNetwork, null);
    }

    /** Buys an offer: one sold for money goes through billing, one for game currency through the server. */
    @Override
    public void openOffer(final OfferPackage offer, final Button button) {
        if (offer.data.iapCurrency != null) {
            CurrencyPurchaseFlow.purchaseOffer(offer, null);
            return;
        }
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.fromId(offer.data.virtualCurrency.type), offer.data.virtualCurrency.cost) {
            @Override
            public void onDenied() {
            }

            @Override
            public void onApproved() {
                com.quaderio.api.PurchaseSalePackageRequest.purchase(offer.data.saleId, offer.data.uniqueId);
            }
        });
    }

    /** Shows the chest, from which it is opened; a free one opens without its price. */
    @Override
    public void openChest(ChestSlotData chest, boolean free) {
        app.getStages().push(null, (BaseScreen) app.getRoutes().createScreen("screen.chest.unlock", chest, free ? 1 : 0), new ResumeTransition()).commit();
    }

    @Override
    public void openVendor(UnifiedStoreManager.Vendor type) {
        final BaseScreen screen = (BaseScreen) app.getRoutes().createScreen(type == UnifiedStoreManager.Vendor.TRADER ? "trader.list.screen" : "generators.list.screen");
        app.getStages().push(null, screen, new ScreenTransition(com.quaderio.util.Direction.LEFT)).commit();
    }

    private void begin(ActionListener listener) {
        pending = listener;
        if (state != null) {
            state.setScrollEnabled(false);
        }
    }

    /** Settles the purchase under way: with a message when it failed. */
    private void end(String failure) {
        final ActionListener listener = pending;
        if (listener == null) {
            return;
        }
        pending = null;
        cancelPending();
        if (failure != null) {
            listener.run(failure);
        } else {
            listener.run();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.DealClaimedEvent.class)
    private void onDealClaimed() {
        end(null);
    }

    @ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.DealFailedEvent.class)
    private void onDealFailed() {
        end(Strings.purchaseErrorMessage);
    }

    /** Billing refused the purchase (or was not available), after its alert was dismissed. */
    @ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingFailureEvent.class)
    private void onBillingFailed() {
        end(Strings.billingUnavailableMessage);
    }

    @ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.StoreDataEvent.class)
    private void onStoreData(UnifiedStoreManager.StoreDataEvent event) {
        data = event.data;
        showData();
    }

    private void showData() {
        if (state == null || data == null) {
            return;
        }
        if (data.sections != null) {
            state.setSections(data.sections);
        }
        if (data.offers != null) {
            state.setOffers(data.offers);
        }
        if (data.deals != null) {
            state.setDailyDeals(data.deals);
        }
        if (data.chests != null) {
            state.setChests(data.chests);
        }
        if (data.gemPackages != null) {
            state.setGoldPackages(data.gemPackages);
        }
        if (data.goldPackages != null) {
            state.setFreeCurrencyPackages(data.goldPackages);
        }
        if (data.staminaPackages != null) {
            state.setEnergyPackages(data.staminaPackages);
        }
        if (data.freeGemOffers != null) {
            state.setFreeGemOffers(data.freeGemOffers);
        }
        if (data.vendorUrls != null) {
            state.setTradersAndGenerators(data.vendorUrls);
        }
    }
}
