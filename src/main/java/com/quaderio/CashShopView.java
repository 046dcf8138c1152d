/*
 * Declares what a cash shop screen offers to the code driving it: refresh and message hooks, a
 * loaded flag, and lists of currency, featured and gold packages, offers, product ids, bonuses,
 * sales and free-gold banners. ShopTab, DefaultTab, GoldTab and BannerTab are empty Event
 * subclasses, told apart only by type.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.ui.purchasing.cashshop.Bonus;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.purchasing.cashshop.Sale;

public interface CashShopView {
    void refresh();

    void showMessage(String message);

    Array<PurchasesConfig.CurrencyPackage> getCurrencyPackages();

    Array<PurchasesConfig.CurrencyPackage> getFeaturedPackages();

    Array<PurchasesConfig.CurrencyPackage> getGoldPackages();

    Array<OfferPackage> getOfferPackages();

    Array<String> getProductIds();

    Array<Bonus> getBonuses();

    Array<Sale> getSales();

    Array<FreeGoldBanner> getFreeGoldBanners();

    boolean isLoaded();

    class ShopTab extends Event {

    }

    class DefaultTab extends Event {

    }

    class GoldTab extends Event {

    }

    class BannerTab extends Event {

    }
}
