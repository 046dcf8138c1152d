package com.quaderio;

import com.quaderio.store.UnifiedStoreManager;

/**
 * The vendors section's page that opens the traders, shown as its background image.
 */
public class TraderVendorPage extends VendorPage {
    public TraderVendorPage(String backgroundUrl) {
        super(backgroundUrl);
    }

    @Override
    public UnifiedStoreManager.Vendor getVendor() {
        return UnifiedStoreManager.Vendor.TRADER;
    }
}
