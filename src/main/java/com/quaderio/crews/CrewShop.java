package com.quaderio.crews;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

/**
 * The crew shop, holding its offers and the refresh pricing.
 */
public class CrewShop implements Serializable {
    public static class RefreshInfo implements Serializable {
        public Currency.CurrencyType costType;
        public int costAmount;
        public TimeUtils.Countdown seconds;

        /** Gets the active refresh cost for the shop. This can be 0 if the shop has been refreshed and there is a cooldown. */
        public int getActiveCost() {
            // seconds must not be null. While the countdown runs the cost reads 0, meaning a
            // refresh is unavailable, not free.
            return seconds.isFinished() ? costAmount : 0;
        }
    }

    /**
     * One shop offer. The fields are filled from server data and are not checked here.
     */
    public static class OfferInfo implements Serializable {
        public Reward reward;
        public int at;
        public int max;
        public Currency.CurrencyType costType;
        public int costAmount;

        public String purchaseId;

        public int locked;
    }

    public Array<OfferInfo> offers;
    public RefreshInfo refresh;
}
