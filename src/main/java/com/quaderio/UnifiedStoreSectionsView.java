/*
 * Interface a store screen implements to receive the data for each section (chests, deals,
 * currency packages, offers, vendors), the list and order of sections, a scroll toggle and one
 * listener for all section widgets.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.PurchasesConfig.CurrencyPackage;
import com.quaderio.currency.PurchasesConfig.GoldPackage;
import com.quaderio.store.UnifiedStoreManager.Section;
import com.quaderio.store.models.DailyDeal;
import com.quaderio.store.models.StoreChestData;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

public interface UnifiedStoreSectionsView extends ControllerBase.ControllerState {

	void setChests(Array<StoreChestData> storeChests);

	/**
	 * In UnifiedStoreView, each section widget is given the listener set at the moment the widget
	 * is created; a later call does not reach widgets that already exist.
	 */
	void setListener(UnifiedStoreViewListener listener);

	void setScrollEnabled(boolean isEnabled);

	void setDailyDeals(Array<DailyDeal> storeItems);

	void setEnergyPackages(Array<CurrencyPackage> packages);

	void setFreeGemOffers(Array<FreeGoldBanner> packages);

	void setGoldPackages(Array<GoldPackage> packages);

	void setFreeCurrencyPackages(Array<CurrencyPackage> packages);

	void setOffers(Array<OfferPackage> offers);

	/**
	 * The order of this array is the order in which UnifiedStoreView lays out sections and
	 * computes their scroll offsets.
	 */
	void setSections(Array<Section> sections);

	void setArenaEnergyPackages(Array<CurrencyPackage> packages);

	void setTradersAndGenerators(Array<String> generatorSets);

	/**
	 * Listener that listens for all section specific Listeners
	 */
	public static interface UnifiedStoreViewListener extends CurrencySection.CurrencySectionListener, DailyDealSection.DailyDealSectionListener, FreeGemOffersSection.FreeGemOffersSectionListener, OffersSection.OffersSectionListener, ChestsSection.ChestsSectionListener, VendorsSection.VendorsSectionListener {
	}
}
