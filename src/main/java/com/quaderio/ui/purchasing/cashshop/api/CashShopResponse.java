/*
 * Response payload for the cash shop: free-gold banners, bonuses, sales, offer packages, one
 * gold-regen record and a list of order strings. The class is plain public fields with no logic.
 */
package com.quaderio.ui.purchasing.cashshop.api;

import com.badlogic.gdx.utils.Array;
import com.quaderio.net.http.APIResponse;
import com.quaderio.ui.purchasing.cashshop.Bonus;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.GoldRegen;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.purchasing.cashshop.Sale;

public class CashShopResponse extends APIResponse {
    public Array<FreeGoldBanner> free;
    public Array<Bonus> bonuses;
    public Array<Sale> sales;
    public Array<OfferPackage> offerPackages;
    public GoldRegen goldRegen;
    public Array<String> order;
}
