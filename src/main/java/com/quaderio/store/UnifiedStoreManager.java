/*
 * Keeps one UnifiedStoreData holding the store's offers, deals, chests, packages and sections, and
 * keeps it current from server data. fetchStore sends an unified_store request. The handlers for
 * received API responses and for TypedScreenData both pass their maps to loadFromMap, which fills
 * the shared data in place and broadcasts StoreDataEvent. User data changes and StoreRefreshEvent
 * start a new fetch. claimDeal sends a claim_deal request and reports the result through deal
 * events, without changing the deal or the store data itself.
 */
package com.quaderio.store;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.Preconditions;
import com.quaderio.UserDataChangedEvent;
import com.quaderio.Event;
import com.quaderio.Functions;
import com.quaderio.ManagedListener;
import com.quaderio.TypedScreenData;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.store.models.DailyDeal;
import com.quaderio.store.models.StoreChestData;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

import java.io.Serializable;

/**
 * Class that reads data from the server in one batch and works with the contained data
 */
public class UnifiedStoreManager extends ManagedListener {
    /**
     * The data from the store that is being backed
     */
    public static class UnifiedStoreData extends AnnotatedDataObject<Object> implements Serializable {
        /**
         * List of all the {@link OfferPackage} of the store
         */
        @SerializedField(name = "offers")
        public Array<OfferPackage> offers;
        /**
         * List of all the {@link DailyDeal} of the store
         */
        @SerializedField(name = "deals")
        public Array<DailyDeal> deals;
        /**
         * List of all the {@link StoreChestData} of the store
         */
        @SerializedField(name = "store_chests")
        public Array<StoreChestData> chests;
        public Array<PurchasesConfig.GoldPackage> gemPackages;
        /**
         * Package-private and without an annotation, so like gemPackages it is set only by the
         * hand-written code in populate, from props_packages.
         */
        Array<PurchasesConfig.PropsPackage> propsPackages;
        /**
         * List of all the disk {@link PurchasesConfig.CurrencyPackage} of the store
         */
        @SerializedField(name = "disk_packages")
        public Array<PurchasesConfig.CurrencyPackage> diskPackages;
        /**
         * List of all the gold {@link PurchasesConfig.CurrencyPackage} of the store
         */
        @SerializedField(name = "gold_packages")
        public Array<PurchasesConfig.CurrencyPackage> goldPackages;
        /**
         * List of all the stamina {@link PurchasesConfig.CurrencyPackage} of the store
         */
        @SerializedField(name = "stamina_packages")
        public Array<PurchasesConfig.CurrencyPackage> staminaPackages;
        /**
         * List of all the vendor URLs of the store
         */
        @SerializedField(name = "vendor_urls")
        public Array<String> vendorUrls;
        /**
         * List of {@link Section} enumerables that represent the sections of the store
         */
        @SerializedField(name = "sections")
        public Array<Section> sections;
        /**
         * List of all the {@link FreeGoldBanner} of the store
         */
        @SerializedField(name = "free_gem_offers")
        public Array<FreeGoldBanner> freeGemOffers;

        /**
         * Returns the field itself, so callers share the array the manager keeps and see later
         * populate results on the same object.
         */
        public Array<OfferPackage> getOffers() {
            return offers;
        }

        /**
         * @return the {@link Section}s used by the store
         */
        public Array<Section> getSections() {
            return sections;
        }

        @Override
        public void populate(GdxMap<String, Object> values) {
            super.populate(values);
            if (values.a("gem_packages")) {
                // Read by hand because gem_packages carries no @SerializedField, so super.populate
                // leaves gemPackages untouched; a missing key or null value keeps the previous
                // array.
                Array<GdxMap<String, Object>> gemMaps = values.h("gem_packages");
                if (gemMaps != null) {
                    // Each map in the array goes through GoldPackage.fromMap, and the mapped
                    // result replaces gemPackages as a whole rather than being merged into the
                    // earlier entries.
                    gemPackages = gemMaps.a((Functions.Mapper<GdxMap<String, Object>, PurchasesConfig.GoldPackage>) map -> PurchasesConfig.GoldPackage.fromMap(map));
                }
            }
            // props_packages follows the same rules as gem_packages: when it is absent or null,
            // the earlier propsPackages stays.
            if (values.a("props_packages")) {
                Array<GdxMap<String, Object>> propsMaps = values.h("props_packages");
                if (propsMaps != null) {
                    propsPackages = propsMaps.a((Functions.Mapper<GdxMap<String, Object>, PurchasesConfig.PropsPackage>) map -> PurchasesConfig.PropsPackage.fromMap(map));
                }
            }
        }
    }

    public interface StoreListener {
    }

    public enum Vendor {
        TRADER, GENERATOR
    }

    /**
     * Sections of the store
     */
    public enum Section implements Serializable {
        /**
         * These strings are the same keys that fromKey accepts, so both lookups agree on every
         * annotated constant.
         */
        @AnnotatedDataObject.EnumValue(value = "offers")
        OFFERS,
        @AnnotatedDataObject.EnumValue(value = "daily_deals")
        DAILY_DEALS,
        @AnnotatedDataObject.EnumValue(value = "chests")
        CHESTS,
        @AnnotatedDataObject.EnumValue(value = "gems")
        GEMS,
        /**
         * Has no EnumValue, is never returned by fromKey and is left out of getAllSections.
         */
        FREE_GEM_OFFERS,
        @AnnotatedDataObject.EnumValue(value = "stamina")
        STAMINA,
        @AnnotatedDataObject.EnumValue(value = "gold")
        GOLD,
        @AnnotatedDataObject.EnumValue(value = "disks")
        DISKS,
        @AnnotatedDataObject.EnumValue(value = "traders_and_generators")
        TRADERS_AND_GENERATORS;

        /**
         * Gives the store section that sells a currency, for example PREMIUM gives GEMS and ENERGY
         * gives DISKS; any other currency type returns null.
         */
        public static Section fromCurrencyType(Currency.CurrencyType currencyType) {
            switch (currencyType) {
                case PREMIUM:
                    return GEMS;
                case ARENA_ENERGY:
                    return STAMINA;
                case FREE:
                    return GOLD;
                case ENERGY:
                    return DISKS;
                default:
                    return null;
            }
        }

        /**
         * A switch on a String throws NullPointerException for a null key; unknown keys,
         * free_gem_offers included, return null.
         */
        public static Section fromKey(String key) {
            switch (key) {
                case "offers":
                    return OFFERS;
                case "daily_deals":
                    return DAILY_DEALS;
                case "chests":
                    return CHESTS;
                case "gems":
                    return GEMS;
                case "stamina":
                    return STAMINA;
                case "gold":
                    return GOLD;
                case "disks":
                    return DISKS;
                case "traders_and_generators":
                    return TRADERS_AND_GENERATORS;
            }
            return null;
        }
    }

    public static class SectionItemEvent extends Event {
        public final Object value;
        public final Section section;

        public SectionItemEvent(Object value, Section section) {
            this.value = Preconditions.copy(value);
            this.section = Preconditions.copy(section);
        }
    }

    public static class SectionSelectedEvent extends Event {
        public final Section section;

        public SectionSelectedEvent(Section section) {
            this.section = Preconditions.copy(section);
        }
    }

    public static class StoreDataEvent extends Event {
        public final UnifiedStoreData data;

        public StoreDataEvent(UnifiedStoreData data) {
            this.data = Preconditions.copy(data);
        }
    }

    /**
     * Lists the sections in display order and leaves out FREE_GEM_OFFERS.
     */
    public static Array<Section> getAllSections() {
        return Array.a(Section.OFFERS, Section.DAILY_DEALS, Section.CHESTS, Section.GEMS, Section.STAMINA, Section.GOLD,
                Section.DISKS, Section.TRADERS_AND_GENERATORS);
    }

    /**
     * Passed through fromCurrencyType in turn, these give GOLD, GEMS, DISKS and STAMINA, so each
     * type in the list has a section.
     */
    public static Array<Currency.CurrencyType> getAllCurrencyTypes() {
        return Array.a(Currency.CurrencyType.FREE, Currency.CurrencyType.PREMIUM, Currency.CurrencyType.ENERGY, Currency.CurrencyType.ARENA_ENERGY);
    }

    /**
     * Created only by getData and afterwards only filled in place, so the reference from getData
     * and the one in every StoreDataEvent stay the same object.
     */
    private UnifiedStoreData data;

    public UnifiedStoreManager(App app) {
        super(app);
    }

    public static class DealUpdateEvent extends Event {
        public final Object value;

        public DealUpdateEvent(Object value) {
            this.value = Preconditions.copy(value);
        }
    }

    /**
     * DealClaimedEvent and DealFailedEvent are inner classes, so each one holds a reference to
     * this manager and can only be built through an instance of it.
     */
    public class DealClaimedEvent extends Event {
        public final DailyDeal deal;

        public DealClaimedEvent(DailyDeal deal) {
            this.deal = Preconditions.copy(deal);
        }
    }

    public class DealFailedEvent extends Event {
        public final DailyDeal deal;

        public DealFailedEvent(DailyDeal deal) {
            this.deal = Preconditions.copy(deal);
        }
    }

    public static class StoreRefreshEvent extends Event {
    }

    /**
     * The request carries only the deal's id. On failure one DealFailedEvent is sent; on success
     * DealClaimedEvent and then DealUpdateEvent are sent with the same deal, whose claimed flag is
     * left as it was, and no new store fetch is started here.
     */
    public void claimDeal(final DailyDeal deal) {
        app.currentApiClient().send(new DailyDealClaimRequest(Preconditions.copy(deal).getId()), APIResponse.class, new ApiClient.ApiListener<APIRequest<APIResponse>, APIResponse>() {
            @Override
            public void onFailure(APIRequest request, String s, int responseCode) {
                app.getEvents().send(new DealFailedEvent(deal));
            }

            @Override
            public void onResponse(APIRequest request, APIResponse response) {
                app.getEvents().send(new DealClaimedEvent(deal));
                app.getEvents().send(new DealUpdateEvent(deal));
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * @return the data representing the current store configuration
     */
    public UnifiedStoreData getData() {
        // The first call creates an empty instance, so callers get a non-null object even before
        // any server data has arrived.
        if (data == null) {
            data = new UnifiedStoreData();
        }
        return data;
    }

    /**
     * Forces refresh on the store data
     */
    public void fetchStore() {
        // No listener is passed; the reply is applied by onDataEvent, which loads every received
        // API response map.
        app.currentApiClient().send(new APIRequest("unified_store"));
    }

    /**
     * Runs for every received API response, not only store replies; loadFromMap acts only when the
     * map passes its unified_store check.
     */
    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onDataEvent(ApiClient.ApiReceivedEvent event) {
        loadFromMap(event.responseMap);
    }

    /**
     * Takes no event argument; both a user data change and a StoreRefreshEvent lead to the same
     * full fetch.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = {UserDataChangedEvent.class, StoreRefreshEvent.class})
    private void onStoreRefresh() {
        fetchStore();
    }

    /**
     * Screen data is loaded the same way as an API response, so a screen map with an unified_store
     * entry also updates the store.
     */
    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onRefreshEvent(TypedScreenData event) {
        loadFromMap(event.values);
    }

    /**
     * Fills the shared instance in place, so gem and props packages missing from this map keep
     * their earlier values. Both getData calls return that one instance, so listeners of
     * StoreDataEvent receive the object the manager keeps and not a snapshot.
     */
    private void loadFromMap(ObjectMap map) {
        if (map.a("unified_store")) {
            ObjectMap storeMap = map.g("unified_store");
            getData().populate(storeMap);
            app.getEvents().send(new StoreDataEvent(getData()));
        }
    }

    /**
     * An inner class named claim_deal that holds the deal id as a field; claimDeal builds it
     * through this manager.
     */
    class DailyDealClaimRequest extends APIRequest {
        public final String id;

        public DailyDealClaimRequest(String id) {
            super("claim_deal");
            this.id = Preconditions.copy(id);
        }
    }
}
