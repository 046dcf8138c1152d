/*
 * Describes a priced sticker read from JSON, with free and paid limit and interval values and a
 * tier that fixes its display time. Each instance records its creation time, and getCountdown uses
 * that time to build a countdown until startCountdown stores one based on freeInterval. Equality
 * and hashing cover only the JSON fields, so createTime and the countdown never affect them.
 */
package com.quaderio.parties.models.stickers;

import com.quaderio.JsonKey;
import com.quaderio.TextFormatter;
import com.quaderio.app.AppUtils;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;

import java.io.Serializable;
import java.util.Map;

public class Sticker implements Serializable {

    /**
     * Maps the JSON tier number to a constant and its display time: FIRST gets 5, SECOND 3 and
     * THIRD 2.
     */
    public enum Tier {
        FIRST(1),
        SECOND(2),
        THIRD(3);

        public final int tier;
        public final float displayTime;

        Tier(int tier) {
            this.tier = tier;
            this.displayTime = defaultDisplayTime(tier);
        }

        private static float defaultDisplayTime(int tier) {
            switch (tier) {
                case 1:
                    return 5;
                case 2:
                    return 3;
                case 3:
                    return 2;
                // Not reached by the three constants; a new constant with another number would be
                // reported and would get 2.
                default:
                    AppUtils.reportError(new IllegalArgumentException(String.format("Tier must be (1,2,3) tier=%s", tier)));
                    return 2;
            }
        }

        public static Tier fromValue(int tier) {
            switch (tier) {
                case 1:
                    return FIRST;
                case 2:
                    return SECOND;
                case 3:
                    return THIRD;
                // Covers any unknown value, such as the -1 set by the no-argument constructor: the
                // error is reported and THIRD is returned instead of throwing.
                default:
                    AppUtils.reportError(new IllegalArgumentException(String.format("Tier must be (1,2,3) tier=%s", tier)));
                    return THIRD;
            }
        }
    }

    @JsonKey("id")
    public final String id;

    @JsonKey("image")
    public final String image;

    @JsonKey("name_hash")
    public final Map<String, String> nameHash;

    @JsonKey("price")
    public final Price price;

    /**
     * Kept as the raw number; getTier converts it on each call and reports out-of-range values.
     */
    @JsonKey("tier")
    private final int tier;

    @JsonKey("free_limit")
    public final int freeLimit;

    @JsonKey("free_interval")
    public final int freeInterval;

    @JsonKey("paid_limit")
    public final int paidLimit;

    @JsonKey("paid_interval")
    public final int paidInterval;

    @JsonKey("time_to_send")
    public final int timeToSend;

    //in ms
    public final long createTime = System.currentTimeMillis();
    //null until startCountdown() is called
    private TimeUtils.Countdown countdown;

    /**
     * Leaves every reference null and tier at -1, so on such an instance getLocalizedName throws
     * and getTier reports an error.
     */
    public Sticker() {
        this.id = null;
        this.image = null;
        this.nameHash = null;
        this.price = null;
        this.tier = -1;
        this.freeLimit = 0;
        this.freeInterval = 0;
        this.paidLimit = 0;
        this.paidInterval = 0;
        this.timeToSend = 0;
    }

    public Sticker(String id, String image, Map<String, String> nameHash, Price price, int tier, int freeLimit, int freeInterval, int paidLimit, int paidInterval, int timeToSend) {
        this.id = id;
        this.image = image;
        this.nameHash = nameHash;
        this.price = price;
        this.tier = tier;
        this.freeLimit = freeLimit;
        this.freeInterval = freeInterval;
        this.paidLimit = paidLimit;
        this.paidInterval = paidInterval;
        this.timeToSend = timeToSend;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // getClass rather than instanceof means a subclass instance never equals a Sticker;
        // createTime and countdown are left out of the comparison.
        if (o == null || getClass() != o.getClass()) return false;
        final Sticker sticker = (Sticker) o;
        if (id != null ? !id.equals(sticker.id) : sticker.id != null) return false;
        if (image != null ? !image.equals(sticker.image) : sticker.image != null) return false;
        if (nameHash != null ? !nameHash.equals(sticker.nameHash) : sticker.nameHash != null) return false;
        if (price != null ? !price.equals(sticker.price) : sticker.price != null) return false;
        if (tier != sticker.tier) return false;
        if (freeInterval != sticker.freeInterval) return false;
        if (freeLimit != sticker.freeLimit) return false;
        if (paidInterval != sticker.paidInterval) return false;
        if (paidLimit != sticker.paidLimit) return false;
        if (timeToSend != sticker.timeToSend) return false;
        return true;
    }

    public TimeUtils.Countdown getCountdown() {
        // Before startCountdown, this counts toward createTime plus timeToSend seconds: with
        // timeToSend 30 the target is createTime + 30000 ms, and the 1000L keeps the product in
        // long arithmetic. A fresh countdown is built on each such call.
        return (countdown != null) ? countdown : new TimeUtils.Countdown(new TimeUtils.Timestamp(createTime + (timeToSend * 1000L)));
    }

    public void startCountdown() {
        // Once set, getCountdown returns this object instead of the creation-time one;
        // freeInterval is passed unchanged.
        this.countdown = new TimeUtils.Countdown(freeInterval);
    }

    public String getLocalizedName() {
        // Falls back to the en entry when the current locale has none; returns null if neither
        // exists and throws if nameHash is null.
        return (this.nameHash.get(TextFormatter.getLocale()) != null) ? this.nameHash.get(TextFormatter.getLocale()) : this.nameHash.get("en");
    }

    public Tier getTier() {
        return Tier.fromValue(tier);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal stickers get equal hashes.
        int result = freeInterval;
        result = 31 * result + freeLimit;
        result = 31 * result + paidInterval;
        result = 31 * result + paidLimit;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (nameHash != null ? nameHash.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + timeToSend;
        result = 31 * result + tier;
        return result;
    }

    public boolean hasFreeLimit() {
        // A zero or negative freeLimit counts as no free limit.
        return freeLimit > 0;
    }
}
