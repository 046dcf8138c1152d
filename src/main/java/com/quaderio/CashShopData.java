/*
 * Holds the cash shop's client-side state (bonuses, sales, gold and offer packages, product order,
 * free-gold banners, gold regen and the arena bet end time) and keeps it current from server
 * replies. refresh() fetches the whole shop, showMessage() sends a bonus claim, and two event
 * handlers update the same arrays from purchase_gold replies and event popups. After each update
 * it posts tab events on the app event bus so screens read the getters again. All list getters
 * except getOfferPackages return the stored arrays themselves rather than copies.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.purchasing.cashshop.Bonus;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.GoldRegen;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.purchasing.cashshop.Sale;
import com.quaderio.ui.purchasing.cashshop.api.CashShopClaimBonusRequest;
import com.quaderio.ui.purchasing.cashshop.api.CashShopRequest;
import com.quaderio.ui.purchasing.cashshop.api.CashShopResponse;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

/**
 * Implements cash shop view and handles necessary client-side server calls
 */
public class CashShopData implements CashShopView, Disposable {

    private final Array<Bonus> bonuses = new Array<Bonus>();
    /**
     * Rebuilt from the config's CHIPS packages each time getCurrencyPackages runs, not from server
     * replies.
     */
    private final Array<PurchasesConfig.CurrencyPackage> chipsPackages = new Array<PurchasesConfig.CurrencyPackage>();
    private final Array<FreeGoldBanner> freeGoldBanners = new Array<FreeGoldBanner>();
    private final Array<PurchasesConfig.CurrencyPackage> goldPackages = new Array<PurchasesConfig.CurrencyPackage>();
    private final Array<OfferPackage> offerPackages = new Array<OfferPackage>();
    /**
     * Product ids in the order the server sent them in response.order, handed out by
     * getProductIds.
     */
    private final Array<String> orders = new Array<String>();
    private final Array<Sale> sales = new Array<Sale>();
    /**
     * Rebuilt from the config's FREE packages on each getFeaturedPackages call.
     */
    private final Array<PurchasesConfig.CurrencyPackage> freePackages = new Array<PurchasesConfig.CurrencyPackage>();

    /**
     * Set only from an arena_bet event popup; until one arrives it is null, which makes
     * isArenaBetActive false.
     */
    private TimeUtils.Timestamp arenaBetEnd;
    private GoldRegen goldRegen;
    /**
     * Turns true on any successful refresh, whatever fields the reply carries; resetLoaded turns
     * it back to false.
     */
    private boolean loaded = false;

    /**
     * Sends a claim for the given bonus id. On success ShopTab and BannerTab are posted, so the
     * presenter rewires its buttons and relayouts. On failure DefaultTab and GoldTab are posted
     * instead.
     */
    @Override
    public void showMessage(final String bonusId) {
        Log.logVerboseObject("Sending claim request with id " + bonusId);

        CashShopClaimBonusRequest claimRequest = new CashShopClaimBonusRequest();
        claimRequest.bonus_id = bonusId;
        App.getApiClient().<CashShopClaimBonusRequest, CashShopResponse>send(claimRequest, CashShopResponse.class,
                new ApiClient.ResponseListener<CashShopClaimBonusRequest, CashShopResponse>() {
                    @Override
                    public void onResponse(CashShopClaimBonusRequest request, CashShopResponse response) {
                        // A reply without a bonus list leaves the stored bonuses as they were.
                        if (response.bonuses != null) {
                            CashShopData.this.bonuses.a();
                            CashShopData.this.bonuses.a(response.bonuses);
                        }

                        Log.logVerboseObject("Claimed reward.");
                        App.getEventBus().post(new CashShopView.ShopTab());
                        App.getEventBus().post(new CashShopView.BannerTab());
                    }

                    @Override
                    public void onFailure(CashShopClaimBonusRequest request, String message, int code) {
                        App.getEventBus().post(new CashShopView.DefaultTab());
                        App.getEventBus().post(new CashShopView.GoldTab());
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    @Override
    public void dispose() {
    }

    @Override
    public Array<Bonus> getBonuses() {
        return bonuses;
    }

    @Override
    public Array<Sale> getSales() {
        return sales;
    }

    public TimeUtils.Timestamp getArenaBetEnd() {
        return arenaBetEnd;
    }

    /**
     * Reads the config on every call when one exists; with no config the list from the last call
     * comes back unchanged.
     */
    @Override
    public Array<PurchasesConfig.CurrencyPackage> getCurrencyPackages() {
        if (App.getPurchasesConfig() != null) {
            this.chipsPackages.a();
            this.chipsPackages.a(App.getPurchasesConfig().getPackages(Currency.CurrencyType.CHIPS));
        }
        return chipsPackages;
    }

    @Override
    public Array<FreeGoldBanner> getFreeGoldBanners() {
        return freeGoldBanners;
    }

    @Override
    public Array<PurchasesConfig.CurrencyPackage> getGoldPackages() {
        return goldPackages;
    }

    /**
     * Wraps the packages in a new Array, so callers can't change the stored list through it.
     */
    @Override
    public Array<OfferPackage> getOfferPackages() {
        return new Array<OfferPackage>(offerPackages);
    }

    @Override
    public Array<String> getProductIds() {
        return orders;
    }

    /**
     * Follows the same pattern as getCurrencyPackages, but uses the FREE currency type.
     */
    @Override
    public Array<PurchasesConfig.CurrencyPackage> getFeaturedPackages() {
        if (App.getPurchasesConfig() != null) {
            this.freePackages.a();
            this.freePackages.a(App.getPurchasesConfig().getPackages(Currency.CurrencyType.FREE));
        }
        return freePackages;
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Returns true if arena betting option is available.
     */
    public boolean isArenaBetActive() {
        // A null end time means no arena bet event has been seen yet.
        return getArenaBetEnd() != null && !getArenaBetEnd().isExpired();
    }

    /**
     * Remove a sale.
     */
    public void removeSale(SalePopupContent saleContent) {
        if (sales == null) {
            return;
        }

        // Stops at the first sale whose id matches the popup's sale id; if no id matches, the list
        // stays as it is.
        for (int i = 0; i < sales.size; i++) {
            if (saleContent.getSaleId().equals(sales.b(i).saleId)) {
                sales.c(i);
                return;
            }
        }
    }

    /**
     * Resets the loaded status to false.
     */
    public void resetLoaded() {
        this.loaded = false;
    }

    /**
     * Fetches the full shop. On success each list is refilled only when its field is present in
     * the reply. goldRegen keeps its old value when the reply omits it, and gold packages are only
     * rebuilt when the map has dollars_to_gold. ShopTab is posted at the end.
     */
    @Override
    public void refresh() {
        App.getApiClient().send(new CashShopRequest(), CashShopResponse.class, new ApiClient.ResponseListener<CashShopRequest, CashShopResponse>() {
            @Override
            public void onResponse(CashShopRequest request, CashShopResponse response) {
                loaded = true;

                freeGoldBanners.a();
                if (response.free != null) {
                    freeGoldBanners.a(response.free);
                }

                bonuses.a();
                if (response.bonuses != null) {
                    bonuses.a(response.bonuses);
                }

                sales.a();
                if (response.sales != null) {
                    sales.a(response.sales);
                }

                orders.a();
                if (response.order != null) {
                    orders.a(response.order);
                }

                if (response.goldRegen != null) {
                    goldRegen = response.goldRegen;
                }

                // convert the map to gold packages
                if (response.map.a("dollars_to_gold")) {
                    goldPackages.a();
                    // Each entry is a map turned into a package by GoldPackage.fromMap, and the
                    // server's order is kept.
                    for (final GdxMap<String, Object> promoMap : response.map.<GdxMap<String, Object>>h("dollars_to_gold")) {
                        PurchasesConfig.CurrencyPackage promoRound = PurchasesConfig.GoldPackage.fromMap(promoMap);
                        goldPackages.a(promoRound);
                    }
                }

                offerPackages.a();
                if (response.offerPackages != null) {
                    offerPackages.a(response.offerPackages);
                }

                App.getEventBus().post(new CashShopView.ShopTab());
            }

            @Override
            public void onFailure(CashShopRequest request, String message, int code) {
                // A failure leaves loaded and every list as they were and posts only DefaultTab.
                App.getEventBus().post(new CashShopView.DefaultTab());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // Refreshes bonuses, sales and offer packages from a purchase_gold response.
    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onPurchaseGold(ApiClient.ApiReceivedEvent apiReceivedEvent) {
        // Runs for every received API event but acts only on purchase_gold replies. Each of the
        // three sections is handled only when its key is present in responseMap.
        if (apiReceivedEvent.url.equals("purchase_gold")) {
            Log.logVerboseObject("Received purchase_gold");

            if (apiReceivedEvent.responseMap.a("bonuses")) {
                Log.logVerboseObject("Adding bonuses");
                this.bonuses.a();
                // Every bonus map is converted into a Bonus with its own Json instance; sales and
                // offer packages below are converted the same way.
                for (GdxMap m : apiReceivedEvent.responseMap.h("bonuses")) {
                    this.bonuses.a(new Json().<Bonus>fromObject(Bonus.class, m));
                }
            }
            if (apiReceivedEvent.responseMap.a("sales")) {
                Log.logVerboseObject("Adding sales");
                this.sales.a();
                for (GdxMap m : apiReceivedEvent.responseMap.h("sales")) {
                    this.sales.a(new Json().<Sale>fromObject(Sale.class, m));
                }
            }
            if (apiReceivedEvent.responseMap.a("offer_packages")) {
                this.offerPackages.a();
                for (GdxMap m : apiReceivedEvent.responseMap.h("offer_packages")) {
                    this.offerPackages.a(new Json().<OfferPackage>fromObject(OfferPackage.class, m));
                }

                App.getEventBus().post(new CashShopView.ShopTab());
            }
            // ShopTab is posted for any purchase_gold reply, so the screen rewires its listeners
            // even when none of the lists changed.
            App.getEventBus().post(new CashShopView.ShopTab());
        }
    }

    /**
     * Scans event-type popups whose events list has entries with an event type starting with
     * arena_bet and stores their end_date. When several entries match, the last one in the list
     * wins.
     */
    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void onEvent(ServerPopupEvent event) {

        if (event.popup.type.equals("event") && event.popup.map.a("events")) {
            for (GdxMap<String, Object> map : event.popup.map.<GdxMap<String, Object>>h("events")) {
                final String eventType = map.i("event_type");
                if (eventType.startsWith("arena_bet")) {
                    arenaBetEnd = new TimeUtils.Timestamp(map.i("end_date"));
                }
            }
        }
    }
}
