/*
 * Store grid section of offer packages shown as OfferWidgets. setItems drops packages that have no
 * data or whose expiration is not in the future, then hands the rest to StoreSection.
 * getContentHeight adds 40 units for each remaining offer that has an expiration. Selecting an
 * offer passes the package and the widget's button to the listener's openOffer.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;

public class OffersSection extends GridStoreSection<OfferPackage, OfferWidget, OffersSection.OffersSectionListener> {
	public interface OffersSectionListener extends UnifiedStoreManager.StoreListener {
		void openOffer(OfferPackage offer, Button button);
	}

	public static void preload(AssetBundle bundle) {
		OfferWidget.preload(bundle);
	}

	public OffersSection(App context) {
		super(context, UnifiedStoreManager.Section.OFFERS);
	}

	@Override
	public void setItems(Array<OfferPackage> items) {
		// Remove offers without data or that have expired
		if (items != null) {
			items = items.l().c(op -> op.data != null && (op.data.expiration == null || op.data.expiration.isInFuture())).c();
		}
		// A null list is passed through without filtering.
		super.setItems(items);
	}

	@Override
	protected float getContentHeight() {
		// Example: 2 offers, one with an expiration, at width 328 in 3 columns give 1 row of 328
		// plus 40, so 368.
		float height = super.getContentHeight();
		// getPreferredHeight reaches this only for a non-empty list, and the filter in setItems
		// ensures data is non-null.
		for (OfferPackage offer : items) {
			if (offer.data.expiration != null) {
				height += 10 + 30;
			}
		}
		return height;
	}

	@Override
	protected OfferWidget createItem(OfferPackage data) {
		return new OfferWidget(context, data);
	}

	@Override
	protected float getGridWidth() {
		return getItemWidth() + 40f;
	}

	@Override
	protected void onSelected(OfferWidget widget) {
		if (listener != null) {
			listener.openOffer(widget.getData(), widget.getButton());
		}
	}

	@Override
	protected String getTitle() {
		return Strings.offersTitle;
	}

	@Override
	protected float getItemWidth() {
		return 328f;
	}

	@Override
	protected float getItemSpacing() {
		return 14;
	}

	@Override
	protected float getTitleHeight() {
		return 16;
	}
}
