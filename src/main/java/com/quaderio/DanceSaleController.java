package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.ui.popups.sale.DanceSalePopupData;

/**
 * Handles displaying the popup screen indicating that a premium currency sale has ended.
 */
public class DanceSaleController extends ManagedListener {
	private DanceSalePopupData saleData;

	public DanceSaleController(App app) {
		super(app);
	}

	public boolean isPremiumSaleActive(Currency.CurrencyType type) {
		// True only for premium currency while sale data is loaded; other types always give false.
		return saleData != null && type == Currency.CurrencyType.PREMIUM;
	}

	/**
	 * Displays popup to notify user that the sale for a particular currency has ended.
	 * @param cashType the type of currency that was being purchased when the sale ended.
	 * @param failTask the task to be run when the popup completes.
	 * @param currencyPurchase the pending currency purchase passed to the sale screen.
	 */
	public void showSaleScreen(Currency.CurrencyType cashType, Task failTask, CurrencyPurchaseFlow.PendingCurrencyPurchase currencyPurchase) {
		// failTask runs after the sale screen is done, and a null task does nothing.
		App.getStageManager().pushScreenWithTransition(null, (BaseScreen) App.screenFactory().create("popup.screens.sale", saleData, currencyPurchase), new FadeInTransition()).postRunnable(() -> Task.Functions.run(failTask)).runSequence();
	}

	@ScreenAnnotations.ThreadedCall(listener = UnifiedStoreManager.StoreDataEvent.class)
	private void onStoreLoaded(UnifiedStoreManager.StoreDataEvent event) {
		// Sale data is cleared when the store has no offer entry, which ends the sale state.
		saleData = event.data.offers != null && event.data.offers.size > 0 ? event.data.offers.d().data : null;

	}
}
