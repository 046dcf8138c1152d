/*
 * Holds the purchase offers for each currency type, built from the config section of the server's
 * init response. The constructor registers an API listener that calls load on init and refreshes
 * the special-offer flag from any response that carries it; dispose unregisters it. load turns
 * each server list into package objects through setPackages and createPackage, and files each list
 * under its type. Readers fetch the lists with getPackages.
 */
package com.quaderio.currency;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Disposable;
import com.quaderio.SkinAssets;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.util.Json;

import java.io.Serializable;

/**
 * Purchase package config
 */
public class PurchasesConfig implements Disposable {
    /**
     * Packages filed by the currency type they are sold for. Each setPackages call stores one
     * list.
     */
    private final ObjectMap<CurrencyType, Array<CurrencyPackage>> packagesByCurrency = new ObjectMap<>();
    private boolean specialOffer;
    private boolean offerwall;
    private String priceSuffix;

    /**
     * AnnotatedDataObject.populate fills the annotated fields from the JSON keys named in
     * SerializedField. currency has no annotation and is resolved separately in populate.
     */
    public static class CurrencyPackage extends AnnotatedDataObject<Object> implements Serializable {
        private CurrencyType currency;
        @AnnotatedDataObject.SerializedField(name = "package_id")
        protected String packageId;
        @AnnotatedDataObject.SerializedField(name = "amount")
        public int amount;
        @AnnotatedDataObject.SerializedField(name = "cost")
        private int cost;
        @AnnotatedDataObject.SerializedField(name = "url")
        private String url;
        /**
         * Defaults to true. createPackage passes false for packages priced in stones.
         */
        private boolean premium = true;
        public String sale;

        public CurrencyPackage() {
        }

        /**
         * Leaves packageId and currency unset; setPackages assigns currency afterwards.
         */
        public CurrencyPackage(final int amount, final int cost, final String url, final boolean premium) {
            this.amount = amount;
            this.url = url;
            this.cost = cost;
            this.premium = premium;
        }

        public int getAmount() {
            return this.amount;
        }

        public int getCost() {
            return this.cost;
        }

        public CurrencyType getCurrency() {
            return this.currency;
        }

        public String getPackageId() {
            return this.packageId;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isPremium() {
            return this.premium;
        }

        @Override
        public String toString() {
            return String.format("<CurrencyPackage %d %d>", this.amount, this.cost);
        }

        @Override
        public void populate(GdxMap<String, Object> json) {
            super.populate(json);
            if (json.a("currency")) {
                // An unknown currency id stores null, because fromId returns null for it.
                this.currency = CurrencyType.fromId(json.i("currency"));
            }
        }
    }

    public static class GoldPackage extends PremiumPackage implements Serializable {
        public GoldPackage() {
            super();
        }

        public GoldPackage(ObjectMap<String, Object> json) {
            super(json);
            // The amount comes from the "gold" key. Cost stays at the 0 that PremiumPackage
            // passes.
            this.amount = json.e("gold");
        }

        public static GoldPackage fromMap(GdxMap<String, ?> map) {
            GoldPackage gp = new Json().fromObject(GoldPackage.class, map);
            // Json.fromObject fills only the declared fields. The amount and the attribute come
            // from differently named keys and are applied afterwards; gold is the currency, as
            // setPackages gives the config's gold packages theirs.
            gp.amount = map.e("gold");
            ((CurrencyPackage) gp).currency = CurrencyType.PREMIUM;
            PremiumPackage.applyAttribute(gp, map);
            return gp;
        }

        @Override
        public String toString() {
            return String.format("<GoldPackage %d %s>", this.amount, this.price);
        }
    }

    public static class PropsPackage extends PremiumPackage implements Serializable {
        public static PropsPackage fromMap(GdxMap<String, ?> map) {
            PropsPackage pp = new Json().fromObject(PropsPackage.class, map);
            // The amount comes from the "props" key, and the attribute is applied the same way as
            // for gold packages.
            pp.amount = map.e("props");
            PremiumPackage.applyAttribute(pp, map);
            return pp;
        }

        /**
         * PremiumPackage overrides getPackageId to return androidId; this returns the packageId
         * field instead.
         */
        public String getRawPackageId() {
            return packageId;
        }

        @Override
        public String toString() {
            return String.format("<PropsPackage %d %s>", this.amount, this.price);
        }
    }

    public static abstract class PremiumPackage extends CurrencyPackage implements Serializable {
        /**
         * Badge shown on a package: the key to look for in the package map, the localized label
         * and its color.
         */
        public enum PremiumPackageAttribute {
            BEST("best", Strings.bestLabel, SkinAssets.colors.blueColor), LIMITED("limited", Strings.limitedLabel, SkinAssets.colors.greenColor), POPULAR("popular", Strings.popularLabel, SkinAssets.colors.orangeDarkColor),;

            String key;
            public String displayText;
            public Color color;

            PremiumPackageAttribute(String attr, String text, Color color) {
                this.key = attr;
                this.color = color;
                this.displayText = text;
            }
        }

        protected String androidId;
        protected String price;
        protected PremiumPackageAttribute attribute;
        protected String iconUrl;

        protected static void applyAttribute(PremiumPackage gp, GdxMap<String, ?> map) {
            // Attributes are tried in declaration order and the first match wins, so a map that
            // passes the check for both best and popular gets BEST. With no match, the attribute
            // is left as it was.
            for (PremiumPackageAttribute attr : PremiumPackageAttribute.values()) {
                if (map.c(attr.key)) {
                    gp.attribute = attr;
                    break;
                }
            }
        }

        public PremiumPackage() {
        }

        public PremiumPackage(ObjectMap<String, Object> json) {
            // Amount and cost start at 0 and premium at true; subclasses fill in the amount from
            // their own key.
            super(0, 0, json.i("url"), true);

            // price keeps the server's value in text form, whatever its JSON type.
            price = json.b("price").toString();
            androidId = json.i("android_id");
            sale = json.i("sale");
            iconUrl = json.i("icon_url");
            applyAttribute(this, json);
        }

        public PremiumPackageAttribute getAttribute() {
            return attribute;
        }

        public String getPrice() {
            return this.price;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }

        @Override
        public String getPackageId() {
            // Premium packages report androidId here instead of the package_id field.
            return this.androidId;
        }

        @Override
        public String getUrl() {
            String url = super.getUrl();
            // Falls back to the icon URL when no url was given.
            return url == null ? this.iconUrl : url;
        }
    }

    public Array<CurrencyPackage> getPackages(final CurrencyType type) {
        return this.packagesByCurrency.b(type);
    }

    @Override
    public void dispose() {
        App.getEventBus().unregister(this);
    }

    public String getPriceSuffix() {
        return priceSuffix;
    }

    public boolean isOfferwall() {
        return offerwall;
    }

    public boolean isSpecialOffer() {
        return specialOffer;
    }

    /**
     * Parses the package list for the given currency type
     */
    public void setPackages(final CurrencyType type, final Array<ObjectMap<String, Object>> data) {
        // load passes the result of fromId here, so an unknown currency id in the config reaches
        // this check and its rates are skipped.
        if (type == null) {
            Log.logVerboseObject("CurrencyType is null. Ignoring package. ");
            return;
        }
        final Array<CurrencyPackage> packages = new Array<>();
        for (ObjectMap<String, Object> json : data) {
            final CurrencyPackage pack = createPackage(type, json);
            // The list's type overrides whatever currency the package carried, so every package
            // reports the type it is filed under.
            pack.currency = type;
            packages.add(pack);
        }
        this.packagesByCurrency.a(type, packages);
    }

    private CurrencyPackage createPackage(CurrencyType type, ObjectMap<String, Object> json) {
        // PREMIUM packages are bought with money and built as GoldPackage; every other type builds
        // a plain CurrencyPackage.
        if (type == CurrencyType.PREMIUM) {
            return new GoldPackage(json);
        }
        // A package priced in gold is marked premium; otherwise the cost is read from stones. For
        // example, {amount: 100, gold: 5} gives amount 100, cost 5, premium true, and {amount:
        // 100, stones: 40} gives cost 40, premium false.
        final boolean isGold = json.a("gold");
        final int cost = json.e(isGold ? "gold" : "stones");
        return new CurrencyPackage(json.e("amount"), cost, json.i("url"), isGold);
    }

    private void registerListener() {
        App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, (data) -> {
            // Only the init response carries the purchase config, read from its "config" section
            // when present.
            if (data.url.equals("init")) {
                ObjectMap<String, Object> map = data.responseMap.g("config");
                if (map != null) {
                    this.load(map);
                }
            }
            // Any response can update specialOffer. The value is read from data.response.map, not
            // from responseMap.
            if (data.response.map.a("special_offer")) {
                this.specialOffer = data.response.map.c("special_offer");
            }
        });
    }

    public PurchasesConfig() {
        // Registering here means every instance listens until dispose is called.
        this.registerListener();
    }

    private void load(ObjectMap<String, Object> map) {
        // dollars_to_gold holds the gold packages bought with money. currency_conversions holds
        // one entry per currency, each with its own rates list.
        Array<ObjectMap<String, Object>> goldPackages = map.n("dollars_to_gold");
        this.setPackages(CurrencyType.PREMIUM, goldPackages);

        Array<ObjectMap<String, Object>> packages = map.n("currency_conversions");
        for (ObjectMap<String, Object> pack : packages) {
            final CurrencyType currency = CurrencyType.fromId(pack.i("currency"));
            final Array<ObjectMap<String, Object>> rates = pack.n("rates");
            this.setPackages(currency, rates);
        }
        // The flags and the suffix are read after the packages. Later responses that carry
        // special_offer overwrite specialOffer again.
        this.specialOffer = map.c("special_offer");
        this.offerwall = map.c("offerwall");
        this.priceSuffix = map.i("price_suffix");
    }
}
