package com.quaderio;

import com.quaderio.store.UnifiedStoreManager;

/**
 * The vendors section's page that opens the generators, shown as its background image.
 */
public class GeneratorVendorPage extends VendorPage {
    public GeneratorVendorPage(String backgroundUrl) {
        super(backgroundUrl);
    }

    @Override
    public UnifiedStoreManager.Vendor getVendor() {
        return UnifiedStoreManager.Vendor.GENERATOR;
    }
}
