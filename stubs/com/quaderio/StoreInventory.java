// Stand-in for the Play billing helper's inventory (kept under the name the game uses): with no store, nothing is owned and no product is known.
package com.quaderio;

import java.util.Collections;
import java.util.List;

public class StoreInventory {
    public List<String> getAllOwnedSkus() {
        return Collections.emptyList();
    }

    public StorePurchase getPurchase(String sku) {
        return null;
    }

    public boolean hasDetails(String sku) {
        return false;
    }

    public SkuInfo getSkuInfo(String sku) {
        return null;
    }
}
