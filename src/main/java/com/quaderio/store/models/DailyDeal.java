package com.quaderio.store.models;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.Preconditions;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class DailyDeal extends AnnotatedDataObject<Object> implements Serializable {
    /**
     * All the possible types of deals
     */
    public enum Type {
        CHEST("chest"), DEFAULT("default"), FREE("free"), PREMIUM("premium"), VIP("vip");
        private final String type;

        Type(String type) {
            this.type = Preconditions.copy(type);
        }

        @Override
        public String toString() {
            return type;
        }
    }

    @SerializedField(name = "id")
    private String id;
    @SerializedField(name = "name")
    private String name;
    @SerializedField(name = "num_stars")
    private int numStars;
    @SerializedField(name = "item")
    private Reward item;
    @SerializedField(name = "vip")
    private boolean vip;
    @SerializedField(name = "premium")
    private boolean premium;
    @SerializedField(name = "claimed")
    private boolean claimed;
    private Price cost;
    private TimeUtils.Countdown expirationTime;

    /**
     * @return the amount of the offered item, or 0 without an item
     */
    public int getAmount() {
        return item != null ? item.amount : 0;
    }

    /**
     * @return the cost of the daily deal
     */
    public Price getCost() {
        return cost;
    }

    /**
     * @return the countdown until the deal expires
     */
    public TimeUtils.Countdown getExpirationTime() {
        return expirationTime;
    }

    /**
     * @return the id of the deal
     */
    public String getId() {
        return id;
    }

    /**
     * @return the one item this deal offers
     */
    public Reward getItem() {
        return item;
    }

    /**
     * @return the name to display for the deal
     */
    public String getName() {
        return name;
    }

    /**
     * @return the number of stars associated with the deal
     */
    public int getNumStars() {
        return numStars;
    }

    /**
     * @return the {@link Type} of deal this is
     */
    public Type getType() {
        // Order matters: vip beats premium, and both beat a zero or missing cost, so a free vip
        // deal still reports VIP.
        if (vip) {
            return Type.VIP;
        }
        if (premium) {
            return Type.PREMIUM;
        }
        // A null cost counts as free, so a deal whose map lacks "cost" is FREE unless vip or
        // premium.
        if (cost == null || cost.amount == 0) {
            return Type.FREE;
        }
        if (item != null && item.isChest()) {
            return Type.CHEST;
        }
        return Type.DEFAULT;
    }

    /**
     * @return if the deal has been claimed
     */
    public boolean isClaimed() {
        return claimed;
    }

    /**
     * @return if the deal is vip restricted
     */
    public boolean isVip() {
        return vip;
    }

    @Override
    public void populate(GdxMap<String, Object> values) {
        super.populate(values);
        // cost and the expiration have no annotation and are read by hand; an absent key keeps the
        // earlier value.
        if (values.a("cost")) {
            cost = Price.fromMap(values.g("cost"));
        }
        if (values.a("seconds_until_expired")) {
            // The countdown starts when parsing happens, so it measures from the moment this
            // response arrives.
            expirationTime = new TimeUtils.Countdown(values.e("seconds_until_expired"));
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object == null || object.getClass() != getClass()) {
            return false;
        }
        DailyDeal data = (DailyDeal) object;
        // The id is compared only when this deal has one: a deal with a null id can equal a deal
        // that has any id, so equality is not symmetric. cost is not compared at all, and no
        // hashCode override appears here.
        if (this.id != null && !id.equals(data.id)) {
            return false;
        }
        if (this.claimed != data.claimed) {
            return false;
        }
        if (this.premium != data.premium) {
            return false;
        }
        if (this.vip != data.vip) {
            return false;
        }
        if (this.numStars != data.numStars) {
            return false;
        }
        if (name != null ? !name.equals(data.name) : data.name != null) {
            return false;
        }
        if (expirationTime != null ? !expirationTime.equals(data.expirationTime) : data.expirationTime != null) {
            return false;
        }
        if (item != null ? !item.equals(data.item) : data.item != null) {
            return false;
        }
        return true;
    }
}
