/*
 * Runs the in-app gold purchase flow and subscription requests against the configured BillingApi
 * provider. It also recovers purchases left unconsumed and caches localized store prices. A
 * successful init or miss_out API response triggers both inventory recovery and a price query, and
 * the provider's SubscriptionPurchase event also triggers recovery. Each gold purchase, new or
 * recovered, goes through submitPurchase: the server is asked to credit it, then the provider
 * consumes it. Outcomes are reported only as event-bus events, and dispose unregisters what the
 * constructor registered.
 */
package com.quaderio.billing;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.ApiRequests;
import com.quaderio.App;
import com.quaderio.Disposable;
import com.quaderio.Event;
import com.quaderio.BillingApi;
import com.quaderio.CurrencyPurchaseRequests;
import com.quaderio.Task;
import com.quaderio.TaskExecutor;
import com.quaderio.api.StatusCode;
import com.quaderio.app.AppUtils;
import com.quaderio.currency.api.GoldPurchaseRequest;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements end-to-end purchase flow for {@link BillingApi} purchases.<br>
 * <br>
 * Also provides for recovering unconsumed purchases.
 */
public class BillingManager implements Disposable {
	private final Log log = new Log("BillingManager", true, true, true);
	/**
	 * Volatile and guarded by the synchronized blocks, so the price query's result is visible
	 * across threads. Once true, later caching calls return early.
	 */
	private volatile boolean pricesCached;
	/**
	 * Checked in submitPurchase. FAIL_TO_API and FAIL_TO_CONSUME cut the flow short with a
	 * BillingFailureEvent, either before the server call or before consumption.
	 */
	private BillingDebugMode debugMode = BillingDebugMode.NORMAL;
	/**
	 * When true, even a gold amount of 6 leads to consumption instead of a BillingFailureEvent.
	 */
	private boolean forceAcceptance;
	/**
	 * Replaced as a whole by the price query rather than mutated, so readers see either the empty
	 * initial map or a complete result.
	 */
	private volatile ObjectMap<String, String> localizedPrices = new ObjectMap<String, String>();
	private final BillingApi provider = App.getConfig().getBilling();

	/** Debugging mode to simulate some failure points */
	public enum BillingDebugMode {
		FAIL_TO_API, FAIL_TO_CONSUME, NORMAL,
	}

	/** Fired after successful subscription request and server API response. */
	public static final class SubscriptionSuccessEvent extends Event {
	}

	/** Fired in the event of a subscription request or API failure. */
	public static final class SubscriptionFailureEvent extends Event {
	}

	/** Fired when purchase processing has finished. */
	public static final class BillingUnavailableEvent extends Event {
	}

	/** Fired in the event of a recoverable billing failure. */
	public static final class BillingFailureEvent extends Event {
	}

	public BillingManager() {
		registerListeners();
	}

	@Override
	public void dispose() {
		App.getEventBus().unregister(this);
	}

	/** Returns the cached localized price for a specific SKU, or the fallback. */
	public String getLocalizedPrice(final String sku, final String fallback) {
		final String price = localizedPrices.b(sku, fallback);
		// Show the won sign in its full-width form
		return price.replace("\u20a9", "\uffe6");
	}

	/** Returns true if {@link BillingApi} is available. */
	public boolean isAvailable() {
		return provider.isAvailable();
	}

	/** Starts the purchase of a product. */
	public void purchase(String productId, int amount, final BillingApi.PurchaseRef saleInfo) {
		// The failure event is posted from the alert's callback, not directly from this method.
		if (!isAvailable()) {
			log.verbose("Billing is not available");

			App.getOs().showAlert(Strings.billingErrorTitle, Strings.billingUnavailableMessage, () -> App.getEventBus().post(new BillingFailureEvent()));
			return;
		}

		log.verbose("Making purchase, id=" + productId + " amount=" + amount);
		try {
			// A successful purchase goes to submitPurchase for server crediting and consumption.
			// The provider's onComplete is treated as a failure.
			provider.purchaseProduct(productId, amount, saleInfo, new BillingApi.GoldPurchaseListener() {
				@Override
				public void onPurchase(final BillingApi.GoldPurchase purchase) {
					log.verbose("Purchase successful");
					submitPurchase(purchase);
				}

				@Override
				public void onComplete() {
					log.error("Purchase failed id=" + amount);
					App.getEventBus().post(new BillingFailureEvent());
				}
			});
		} catch (Throwable t) {
			// Anything thrown while starting the provider flow is logged as non-fatal, then
			// reported both by event and by alert.
			AppUtils.logNonFatal(t);
			App.getEventBus().post(new BillingFailureEvent());
			App.getOs().showAlert(Strings.purchaseErrorTitle, Strings.purchaseErrorMessage, () -> {
			});
		}
	}

	/** Subscribe to an item. */
	public void subscribe(final String sku) {
		if (!isAvailable()) {
			log.verbose("Billing is not available");
			App.getOs().showAlert(Strings.billingErrorTitle, Strings.billingUnavailableMessage, () -> App.getEventBus().post(new BillingFailureEvent()));
			return;
		}
		// Subscriptions also require provider.isSubscribed. Failing it produces the same alert and
		// failure event as the availability check.
		if (!provider.isSubscribed()) {
			log.verbose("Subscriptions not available");
			App.getOs().showAlert(Strings.billingErrorTitle, Strings.billingUnavailableMessage, () -> App.getEventBus().post(new BillingFailureEvent()));
			return;
		}
		provider.subscribe(sku, new BillingApi.SubscriptionListener() {
			@Override
			public void onRequest(final BillingApi.SubscriptionRequestSource source) {
				// The provider builds the server request. The two event classes passed here are
				// what listeners receive for the server outcome.
				ApiRequests.sendWithEvents(source.createRequest(), SubscriptionSuccessEvent.class, SubscriptionFailureEvent.class);
			}

			@Override
			public void onComplete() {
				// Provider completion without a request is reported as a subscription failure.
				App.getEventBus().post(new SubscriptionFailureEvent());
			}
		});
	}

	/** Queries the store inventory for pending purchases or subscriptions. */
	public void queryInventory() {
		// Callers must check availability first; processUnconsumedPurchases does.
		if (!isAvailable()) {
			throw new IllegalStateException("Provider is not available");
		}

		log.verbose("Querying inventory");
		// Each unconsumed gold purchase is passed to submitPurchase in turn. Subscription
		// purchases are only logged here.
		provider.addPurchaseCallback(new BillingApi.PurchaseCallback() {
			@Override
			public void onPurchases(final BillingApi.PendingPurchases pending) {
				if (pending.goldPurchases.size() > 0) {
					log.verbose("Found " + pending.goldPurchases.size() + " unconsumed purchases");
					for (final BillingApi.GoldPurchase purchase : pending.goldPurchases) {
						submitPurchase(purchase);
					}
				} else {
					log.verbose("No unconsumed purchases found");
				}

				log.verbose("Subscriptions: " + pending.subscriptionPurchases);
			}
		});
	}

	/**
	 * After a price query's callback has set pricesCached, later calls stop at the check below.
	 */
	private void cachePurchasePrices(final ObjectMap<String, Object> map) {
		log.verbose("Caching purchase prices...");
		synchronized (this) {
			if (pricesCached) {
				log.verbose("Purchases have already been cached, ignoring.");
				return;
			}
		}

		if (!map.a("skus")) {
			log.verbose("Init does not have any skus to cache.");
			return;
		}

		log.verbose("Caching skus");
		final List<String> skuList = new ArrayList<String>();
		// Every element yielded by map.p("skus") is taken as a SKU id.
		for (final String key : map.p("skus")) {
			skuList.add(key);
		}

		// The query is handed to the TaskExecutor manager. Its result is published under the same
		// lock as the check above, so pricesCached and localizedPrices change together.
		App.getManager(TaskExecutor.class).execute(() -> {
			provider.queryProducts(skuList, new Task.Consumer1<ObjectMap<String, String>>() {
				@Override
				public void accept(final ObjectMap<String, String> cache) {
					synchronized (BillingManager.this) {
						localizedPrices = cache;
						pricesCached = true;
					}
				}
			});
		});
	}

	private void processUnconsumedPurchases() {
		log.verbose("processUnconsumedPurchases");
		if (provider.isAvailable()) {
			log.verbose("BillingProvider is ready");
			// Without App modules, logged as no user yet, recovery is skipped until a later init,
			// miss_out or SubscriptionPurchase event.
			if (App.getModules() == null) {
				log.verbose("There is no user yet!");
				return;
			}
			queryInventory();
		} else {
			log.verbose("BillingProvider is not ready");
		}
	}

	private void submitPurchase(final BillingApi.GoldPurchase purchase) {
		if (!provider.isAvailable()) {
			throw new IllegalStateException("Provider is not available");
		}

		// A provider reporting no pending purchases gets a BillingUnavailableEvent without any
		// server call. PlayStoreBilling always reports true.
		if (!provider.hasPendingPurchases()) {
			App.getEventBus().post(new BillingUnavailableEvent());
			return;
		}

		log.verbose("Submitting purchase data=" + purchase);
		// The do/while(false) lets the debug branch leave with break. The normal path returns
		// right after starting the request.
		do {
			if (debugMode == BillingDebugMode.FAIL_TO_API) {
				log.verbose("Simulating failed API");
				App.getEventBus().post(new BillingFailureEvent());
				break;
			}

			CurrencyPurchaseRequests.requestGoldPurchase(purchase, new CurrencyPurchaseRequests.GoldPurchaseCallback() {
				@Override
				public void onGoldAmount(int gold) {
					// A gold amount of 6 posts a failure and leaves the purchase unconsumed, so
					// later inventory recovery submits it again. Any other amount is logged as a
					// rejection and consumed so it is not resubmitted.
					if (forceAcceptance) {
						log.verbose("Forcing server acceptance");
						onGoldResponse(null);
					} else if (gold == 6) {
						log.error("Purchase gold API failed " + purchase);
						App.getEventBus().post(new BillingFailureEvent());
					} else {
						log.error("Server rejected our data, consuming and forgetting");
						onGoldResponse(null);
					}
				}

				@Override
				public void onGoldResponse(GoldPurchaseRequest.GoldPurchaseResponse response) {
					log.verbose("API successful, consuming");
					if (debugMode == BillingDebugMode.FAIL_TO_CONSUME) {
						log.verbose("Simulating failed consume");
						App.getEventBus().post(new BillingFailureEvent());
						return;
					}

					// Consumption happens only after the server step. Here onStart is the failure
					// callback and onEnd the success one, and success is posted as
					// BillingUnavailableEvent.
					provider.purchaseGold(purchase, new BillingApi.PurchaseFlowListener() {
						@Override
						public void onStart() {
							log.error("Consumption failed");
							App.getEventBus().post(new BillingFailureEvent());
						}

						@Override
						public void onEnd() {
							log.verbose("Consumption successful");
							App.getEventBus().post(new BillingUnavailableEvent());
						}
					});
				}
			});
			return;
		} while (false);
	}

	private void registerListeners() {
		// A successful init or miss_out response starts recovery first, then price caching.
		App.getEventBus().register(this, ApiClient.ApiReceivedEvent.class, event -> {
			if ((event.url.equals("init") || event.url.equals("miss_out")) && event.response.statusCode == StatusCode.SUCCESS.value) {
				processUnconsumedPurchases();
				cachePurchasePrices(event.response.map);
			}
		});
		// PlayStoreBilling posts SubscriptionPurchase once its setup succeeds, so recovery also
		// runs when billing becomes ready.
		App.getEventBus().register(this, BillingApi.SubscriptionPurchase.class, event -> processUnconsumedPurchases());
	}
}
