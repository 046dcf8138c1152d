/*
 * Serializable data for a sale popup: identifiers, disclaimer, price and currency type, icon,
 * expiry, tag link and a forced-popup flag, plus lists of links, rewards and purchase
 * requirements. The nested classes hold the list entries and two ways to price the sale, so the
 * same object can feed both the purchaser and the view that DanceSalePopupScreen builds from it.
 */
package com.quaderio.ui.popups.sale;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.util.TimeUtils;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class DanceSalePopupData implements Serializable{
    /**
     * One link and the alignment text that goes with it.
     */
    public static class SaleUrl implements Serializable{
        public String url;
        public String alignment;
    }

    public static class SaleRequirement implements Serializable{
        public String title;
        public String subtitle;
        public String url;
        public Array<String> rewards;
    }

    /**
     * Store-billed pricing: a platform product id, a price string and an amount.
     */
    public static class IapCurrency implements Serializable{
        public String androidId;
        public String price;
        public int amount;
    }

    /**
     * Pricing in an in-game currency that is named by type, with an integer cost.
     */
    public static class VirtualCurrency implements Serializable{
        public String type;
        public int cost;
    }

    //properties
    public String uniqueId;
    public String saleId;
    public String detailId;
    public String disclaimer;

    public Currency.CurrencyType currencyType;
    public String price;
    public String iconUrl;
    public String iconText;

    public IapCurrency iapCurrency;
    public VirtualCurrency virtualCurrency;

    public TimeUtils.Timestamp expiration;

    public String tagUrl;

    public boolean forcePopup;

    /** Specific urls */
    public Array<SaleUrl> urls;

    /** Specific rewards */
    public Array<Reward> rewards;

    /** Requirements for the purchase */
    public Array<SaleRequirement> requirements;
}
