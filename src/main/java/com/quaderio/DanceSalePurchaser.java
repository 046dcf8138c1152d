/*
 * Carries out the purchase of one dance sale, paid either by in-app billing or from a virtual
 * currency balance, depending on which cost the sale data carries. purchase picks the path. The
 * IAP path hands a gold package to CurrencyPurchaseFlow and reacts in its callbacks. The virtual
 * path spends the balance locally, or first asks CurrencyPurchaseFlow to top it up and then
 * retries. Both paths pass approval and denial to an optional outside listener, track outcomes by
 * sale id, and end with a coin animation that refreshes the screen and posts SalePurchasedEvent.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.PurchaseSalePackageRequest;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.ui.popups.sale.DanceSalePopupData;
import com.quaderio.ui.widget.CurrencyAnimation;

/**
 * Manage a dance sale purchase operation
 */
public class DanceSalePurchaser extends ControllerBase<DanceSalePopupView> {
	private final DanceSalePopupData saleData;
	/**
	 * Optional outside listener; every use checks it for null first.
	 */
	private final CurrencyPurchaseFlow.PendingCurrencyPurchase listener;
	/**
	 * Set only on the IAP path; the animation after an IAP approval or billing event starts from
	 * this button.
	 */
	private Button pendingButton;
	/**
	 * Set only when an IAP purchase is approved; the virtual currency path leaves it unchanged.
	 */
	private boolean purchased;

	public DanceSalePurchaser(DanceSalePopupData data, CurrencyPurchaseFlow.PendingCurrencyPurchase listener) {
		this.saleData = data;
		this.listener = listener;
	}

	public boolean isPurchased() {
		return purchased;
	}

	@Override
	public void onAttach() {
	}

	/**
	 * Purchases the sale with IAP or virtual currency, whichever the sale offers
	 *
	 * @param button the calling purchase button
	 * @param secondPurchaseButton the secondary purchase button
	 */
	public void purchase(final Button button, final Button secondPurchaseButton) {
		// The IAP cost takes priority, so a sale carrying both costs is bought through billing.
		if(saleData.iapCurrency != null) {
			purchaseWithIap(button, secondPurchaseButton);
		} else if(saleData.virtualCurrency != null) {
			purchaseWithVirtual(button, secondPurchaseButton);
		} else {
			throw new IllegalArgumentException("Server must send iapCurrency or virtualCurrency for all sales. Nothing is free!!!");
		}
	}

	/**
	 * Purchases the sale using IAP
	 *
	 * @param button the calling purchase button
	 * @param secondPurchaseButton the alternate button
	 */
	private void purchaseWithIap(final Button button, final Button secondPurchaseButton) {
		pendingButton = Preconditions.c(button);
		secondPurchaseButton.f(true);
		button.f(true);

		// Builds the gold package from the sale's IAP cost and tags it with the sale id, so the
		// billing flow can tie the package to this sale.
		final ObjectMap<String, Object> goldPackageMap = new ObjectMap<>();
		goldPackageMap.put("price", saleData.iapCurrency.price);
		goldPackageMap.put("android_id", saleData.iapCurrency.androidId);
		goldPackageMap.put("sale", saleData.saleId);
		goldPackageMap.put("gold", saleData.iapCurrency.amount);
		PurchasesConfig.GoldPackage gp = new PurchasesConfig.GoldPackage(goldPackageMap);

		CurrencyPurchaseFlow.purchasePackage(Currency.CurrencyType.PREMIUM, gp, new BillingApi.PurchaseRef(saleData.saleId, saleData.uniqueId),
				new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.PREMIUM, saleData.iapCurrency.amount) {

					@Override
					public void onDenied() {
						// Reverses the f(true) calls made before the purchase started, then runs
						// the cancel steps; billing availability is checked only to track why the
						// purchase did not go through.
						secondPurchaseButton.f(false);
						button.f(false);
						onPurchaseCancelled();
						if(listener != null) {
							listener.onDenied();
						}
						if(!App.getBillingManager().isAvailable()) {
							logPurchaseUnavailable();
						}
					}

					@Override
					public void onApproved() {
						// animatePurchase reads pendingButton, which was set at the top of
						// purchaseWithIap.
						animatePurchase();
						purchased = true;
						if(listener != null) {
							listener.onApproved();
						}
					}
				});
	}

	/**
	 * Purchases the sale using virtual currency
	 *
	 * @param button the calling purchase button
	 * @param secondPurchaseButton the alternate button
	 */
	private void purchaseWithVirtual(final Button button, final Button secondPurchaseButton) {
		final Currency currency = App.getCurrency();
		final Currency.CurrencyType type = Currency.CurrencyType.fromId(saleData.virtualCurrency.type);

		secondPurchaseButton.f(true);

		// With enough balance, the listener is told first, the server request is sent, and the
		// local balance drops by the cost: for example, 120 held minus a cost of 50 leaves 70.
		if(currency.hasCurrency(type, saleData.virtualCurrency.cost)) {
			if(listener != null) {
				listener.onApproved();
			}
			PurchaseSalePackageRequest.purchase(saleData.saleId, saleData.uniqueId);
			currency.setCurrency(type, currency.getCurrency(type) - saleData.virtualCurrency.cost);
			CurrencyAnimator.showAnimation(CurrencyAnimation.createSource(saleData.virtualCurrency.type), CurrencyAnimation.CoinAnimationType.SPEND, button, () -> onPurchaseDone());
			logPurchaseComplete();
		} else {
			// When the balance is short, CurrencyPurchaseFlow is asked to make up the difference;
			// on approval purchase runs again, which checks the balance anew.
			CurrencyPurchaseFlow.ensureCurrencyWithCallback(type, new CurrencyPurchaseFlow.PendingCurrencyPurchase(type, saleData.virtualCurrency.cost) {
				@Override
				public void onDenied() {
					if(listener != null) {
						listener.onDenied();
					}
					onPurchaseCancelled();
				}

				@Override
				public void onApproved() {
					if(listener != null) {
						listener.onApproved();
					}
					purchase(button, secondPurchaseButton);
				}
			});
		}
	}

	@ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingFailureEvent.class)
	private void onBillingFailed(BillingManager.BillingFailureEvent event) {
		Log.logVerboseObject("Billing failed");
		onPurchaseCancelled();
	}

	@ScreenAnnotations.ThreadedCall(listener = BillingManager.BillingUnavailableEvent.class)
	private void onBillingSuccess(BillingManager.BillingUnavailableEvent event) {
		Log.logVerboseObject("Billing successful");
		// pendingButton is set only by the IAP path, and clearing it here stops a second animation
		// for the same purchase.
		if(pendingButton != null) {
			animatePurchase();
			pendingButton = null;
		}

		if(listener != null) {
			listener.onDenied();
		}
	}

	private void onPurchaseDone() {
		refreshScreen();
		App.getEventBus().post(new DanceVIPEvents.SalePurchasedEvent());
	}

	private void animatePurchase() {
		logPurchaseComplete();
		CurrencyAnimator.showAnimation(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, pendingButton, () -> onPurchaseDone());
	}

	private void onPurchaseCancelled() {
		TrackingManager.track("offer,purchase_cancel", "sale_id", saleData.saleId);
		// The refresh runs as a scheduled task with argument 2; screen and state are checked
		// because either may be null by the time it runs.
		Scheduler.schedule(new Scheduler.DisposeTask() {
			@Override
			public void run() {
				if(screen != null) {
					screen.layout();
				}
				if(state != null) {
					state.onRefresh();
				}
				if(listener != null) {
					listener.onDenied();
				}
			}
		}, 2);
	}

	private void logPurchaseComplete() {
		TrackingManager.track("offer,purchase_complete", "sale_id", saleData.saleId);
	}

	private void logPurchaseUnavailable() {
		TrackingManager.track("offer,purchase_unavailable", "sale_id", saleData.saleId);
	}

}
