package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.store.UnifiedStoreManager;

/**
 * Hands the store's data to the store view, section by section, whenever the view is set or the
 * store data arrives.
 */
public class UnifiedStorePresenter extends ControllerBase<UnifiedStoreSectionsView> {
    private UnifiedStoreManager.UnifiedStoreData data;

    public UnifiedStorePresenter(App app, UnifiedStoreManager.UnifiedStoreData data) {
        super(app);
        this.data = data;
    }

    @Override
    public void onAttach() {
        showData();
    }

    @Override
    protected void onStateSet() {
        showData();
    }

    /** Ends a pending purchase: the view scrolls again. */
    public void cancelPending() {
        if (state != null) {
            state.setScrollEnabled(true);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.StoreDataEvent.class)
    private void onStoreData(UnifiedStoreManager.StoreDataEvent event) {
        data = event.data;
        showData();
    }

    private void showData() {
        if (state == null || data == null) {
            return;
        }
        if (data.sections != null) {
            state.setSections(data.sections);
        }
        if (data.offers != null) {
            state.setOffers(data.offers);
        }
        if (data.deals != null) {
            state.setDailyDeals(data.deals);
        }
        if (data.chests != null) {
            state.setChests(data.chests);
        }
        if (data.gemPackages != null) {
            state.setGoldPackages(data.gemPackages);
        }
        if (data.goldPackages != null) {
            state.setFreeCurrencyPackages(data.goldPackages);
        }
        if (data.staminaPackages != null) {
            state.setEnergyPackages(data.staminaPackages);
        }
        if (data.freeGemOffers != null) {
            state.setFreeGemOffers(data.freeGemOffers);
        }
        if (data.vendorUrls != null) {
            state.setTradersAndGenerators(data.vendorUrls);
        }
    }
}
