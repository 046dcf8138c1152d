/*
 * Store grid section of free-gem offer banners, two per row at an item width of 180, with no
 * title. Selecting a banner maps its offerType string to an OffersOS.AdNetwork and calls the
 * listener's openNetwork. Banners whose type maps to no known network do nothing.
 */
package com.quaderio;

import com.quaderio.platform.OffersOS;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;

public class FreeGemOffersSection extends GridStoreSection<FreeGoldBanner, FreeGoldBannerWidget, FreeGemOffersSection.FreeGemOffersSectionListener> {
	public interface FreeGemOffersSectionListener extends UnifiedStoreManager.StoreListener {
		public void openNetwork(OffersOS.AdNetwork adNetwork);
	}

	public FreeGemOffersSection(App context) {
		super(context, UnifiedStoreManager.Section.FREE_GEM_OFFERS);
	}

	@Override
	protected FreeGoldBannerWidget createItem(FreeGoldBanner data) {
		return new FreeGoldBannerWidget(data);
	}

	@Override
	protected void onSelected(FreeGoldBannerWidget widget) {
		if (listener != null) {
			final OffersOS.AdNetwork network = getAdNetwork(widget);
			if (network != null) {
				listener.openNetwork(network);
			}
		}
	}

	private OffersOS.AdNetwork getAdNetwork(FreeGoldBannerWidget widget) {
		final String offerType = widget.getData().offerType;
		// "supersonic" is looked up as "ironsource"; any other value, including null, reaches
		// fromId unchanged.
		final String transformedOffer = offerType != null && offerType.equals("supersonic") ? "ironsource" : offerType;
		final OffersOS.AdNetwork network = OffersOS.AdNetwork.fromId(transformedOffer);
		// UNKNOWN is turned into null so that onSelected can skip the listener call.
		return network != OffersOS.AdNetwork.UNKNOWN ? network : null;
	}

	@Override
	protected int getColumns() {
		return 2;
	}

	@Override
	protected float getItemWidth() {
		return 180f;
	}
}
