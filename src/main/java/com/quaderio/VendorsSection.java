package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.gen.Strings;
import com.quaderio.store.UnifiedStoreManager;

/**
 * Vendors section for the store. Its data are the two background URLs of the traders and the generators.
 */
public class VendorsSection extends GridStoreSection<String, VendorPage, VendorsSection.VendorsSectionListener> {
	/**
	 * Two-column grid with one page for traders and one for generators.
	 */
	public interface VendorsSectionListener extends UnifiedStoreManager.StoreListener {
		public void openVendor(UnifiedStoreManager.Vendor type);
	}

	public VendorsSection(App context) {
		super(context, UnifiedStoreManager.Section.TRADERS_AND_GENERATORS);
	}

	@Override
	public void setItems(Array<String> items) {
		// Must consist of 2 urls
		if (items != null && items.size != 2) {
			throw new IllegalStateException("VendorsSection data must consist of exactly two Strings--the traders background URL and the generators background URL");
		}

		super.setItems(items);
	}

	@Override
	protected VendorPage createItem(String backgroundUrl) {
		// The page type depends on matching the first URL, so two equal URLs would both become
		// trader pages.
		if (items.d().equals(backgroundUrl)) {
			// First URL: traders
			return new TraderVendorPage(backgroundUrl);
		} else {
			// Second URL: generators
			return new GeneratorVendorPage(backgroundUrl);
		}
	}

	@Override
	protected void onSelected(final VendorPage page) {
		if (listener != null) {
			listener.openVendor(page.getVendor());
		}
	}

	@Override
	protected String getTitle() {
		return Strings.vendorsTitle;
	}

	@Override
	protected int getColumns() {
		return 2;
	}
}
