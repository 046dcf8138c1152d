/*
 * Wraps one gacha entry received from the server as a string-keyed map and turns its raw values
 * into typed answers such as title, type, currency, cost, multipliers, banner, stamps and timed
 * values. Durations arrive as seconds and become timestamps measured from the moment this object
 * was built, held in the transient created field. getRewardBonus and getStamps also read the
 * nested data map, converting its bonus entry to a RewardBonus through Json and its extra_banners
 * list to stamp entries.
 */
package com.quaderio.gacha;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.debug.Log;
import com.quaderio.gacha.ui.GachaStamp;
import com.quaderio.util.Json;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Gacha extends ObjectMap<String, Object> implements Serializable {
    /**
     * fromValue matches by exact, case-sensitive string, and null or any unmatched value gives
     * UNKNOWN: "event" gives EVENT, while "Event" gives UNKNOWN.
     */
    public enum GachaType {
        COMMON("common"), EVENT("event"), UNKNOWN("");

        public final String name;

        public static GachaType fromValue(String value) {
            if (value == null) {
                return UNKNOWN;
            }
            for (GachaType type : GachaType.values()) {
                if (value.equals(type.name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        GachaType(String name) {
            this.name = name;
        }
    }

    /**
     * Moment this object was built, and every expiry here is offset from it rather than from when
     * the server sent the data.
     */
    private final transient TimeUtils.Timestamp created = new TimeUtils.Timestamp();

    public RewardBonus getRewardBonus() {
        ObjectMap<String, Object> data = getData();
        if (data != null) {
            ObjectMap<String, Object> bonus = data.g("bonus");
            if (bonus != null) {
                RewardBonus rewardBonus = new Json().fromObject(RewardBonus.class, bonus);
                // A positive duration expires relative to creation, so seconds 3600 gives
                // created.millis plus 3,600,000. Zero or negative leaves whatever expiryDate the
                // Json step produced.
                if (rewardBonus.seconds > 0) {
                    rewardBonus.expiryDate = new TimeUtils.Timestamp(created.millis + rewardBonus.seconds * 1000L);
                }

                return rewardBonus;
            }
        }
        return null;
    }

    public String getTitle() {
        // String concatenation turns a null title into the text "null" instead of returning null.
        return "" + i("title");
    }

    public String getType() {
        return i("type");
    }

    public Currency.CurrencyType getCurrencyType() {
        final Currency.CurrencyType currencyType = Currency.CurrencyType.fromId(i("currency"));
        // When fromId yields null for the currency value, PREMIUM is used.
        return currencyType == null ? Currency.CurrencyType.PREMIUM : currencyType;
    }

    public TimeUtils.Timestamp getExpiryDate() {
        // A String under seconds is treated as bad input: the error is logged and a fixed expiry
        // one day from now is returned instead.
        if (b("seconds") instanceof String) {
            Log.logError("Server is sending a bad timestamp! Faking 24hrs from now, seconds=" + b("seconds"));
            return TimeUtils.Timestamp.fromNow(1L, TimeUnit.DAYS);
        }
        // Otherwise the expiry is created plus seconds, so 86400 gives one day after creation, and
        // the long multiplier keeps the product from overflowing int. Without the key the result
        // is null.
        return a("seconds") ? new TimeUtils.Timestamp(created.millis + e("seconds") * 1000L) : null;
    }

    public int getPaidMultiplier() {
        return e("paid_multiplier");
    }

    public int getPaidMultiplierCost() {
        return e("paid_multiplier_cost");
    }

    public int getFreeSpin() {
        return e("free_spin");
    }

    public int getSpinAllCap() {
        return e("spin_all_cap");
    }

    public int getCost() {
        // Reads the cost key when a("cost") holds and otherwise falls back to the amount key.
        return e(a("cost") ? "cost" : "amount");
    }

    public String getBannerUrl() {
        return i("banner_url");
    }

    public ObjectMap<String, Object> getData() {
        return g("data");
    }

    public ObjectMap<String, Object> getOddsPopupData() {
        return g("odds_popup_data");
    }

    public Array<GachaStamp.StampData> getStamps() {
        Array<GachaStamp.StampData> stampData = new Array<>();
        // A stamp is added for drop_rate and then for sale only when the value is above zero,
        // followed by one EXTRA stamp per map in data's extra_banners list.
        if (a("drop_rate") && d("drop_rate") > 0) {
            stampData.a(new GachaStamp.StampData(GachaStamp.StampType.DROP_RATE, b("drop_rate")));
        }
        if (a("sale") && d("sale") > 0) {
            stampData.a(new GachaStamp.StampData(GachaStamp.StampType.SALE, b("sale")));
        }
        ObjectMap<String, Object> data = getData();
        if (data != null) {
            if (data.a("extra_banners")) {
                for (ObjectMap<String, Object> map : data.n("extra_banners")) {
                    stampData.a(new GachaStamp.StampData(GachaStamp.StampType.EXTRA, map));
                }
            }
        }
        return stampData;
    }
}
