package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.store.UnifiedStoreManager;

/**
 * The vendors section's page that opens the traders, shown as its background image.
 */
public class TraderVendorPage extends VendorPage {
    public TraderVendorPage(String backgroundUrl) {
        super(backgroundUrl);
        CoverImage background = new CoverImage(backgroundUrl, true);
        background.a(Scaling.fill);
        e(background).c().f();
    }

    @Override
    public UnifiedStoreManager.Vendor getVendor() {
        return UnifiedStoreManager.Vendor.TRADER;
    }
}
