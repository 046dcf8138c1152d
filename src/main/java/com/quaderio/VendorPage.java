package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.store.UnifiedStoreManager;

/**
 * A page of the store's vendors section, drawn on its background image; it opens one vendor.
 */
public abstract class VendorPage extends StoreItemWidget<String> {
    protected VendorPage(String backgroundUrl) {
        super(backgroundUrl);
        CoverImage background = new CoverImage(backgroundUrl, true);
        background.a(Scaling.fill);
        e(background).c().f();
    }

    /** The vendor this page opens. */
    public abstract UnifiedStoreManager.Vendor getVendor();
}
