package com.quaderio;

import com.quaderio.store.UnifiedStoreManager;

/**
 * A page of the store's vendors section, drawn on its background image; it opens one vendor.
 */
public abstract class VendorPage extends StoreItemWidget<String> {
    protected VendorPage(String backgroundUrl) {
        super(backgroundUrl);
    }

    /** The vendor this page opens. */
    public abstract UnifiedStoreManager.Vendor getVendor();
}
