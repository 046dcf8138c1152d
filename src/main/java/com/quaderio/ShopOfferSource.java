/*
 * Supplies shop offers for the given categories through a typed callback.
 */
package com.quaderio;

public interface ShopOfferSource {
    public TypedCallback<NamedEntries> fetchOffers(String... categories);
}
