/*
 * Adapts a BillingHelper bound to an Activity to the app's BillingProvider interface for the
 * Google Play store. initialize must succeed before purchases: it sets the available flag and
 * posts a SubscriptionPurchase event. Gold purchases are launched with a JSON developer payload
 * and wrapped as GooglePurchase objects, which build the server GoldPurchaseRequest and are later
 * consumed through purchaseGold. Subscriptions are wrapped as PlayStoreSubscription request
 * sources. Inventory queries split owned items into gold and subscription purchases, and
 * queryProducts collects prices per SKU.
 */
package com.quaderio.billing.google;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.BillingApi;
import com.quaderio.BillingHelper;
import com.quaderio.BillingProvider;
import com.quaderio.Throwables;
import com.badlogic.gdx.Gdx;
import com.quaderio.SkuInfo;
import com.quaderio.StoreInventory;
import com.quaderio.StorePurchase;
import com.quaderio.StoreResult;
import com.quaderio.Task;
import com.quaderio.app.AppUtils;
import com.quaderio.billing.api.PurchaseSubscriptionRequest;
import com.quaderio.billing.google.iab.IabException;
import com.quaderio.billing.log.BillingLog;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.currency.api.GoldPurchaseRequest;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.util.Json;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/** Google Play Store implementation of the IAB for {@link BillingProvider}. */
public class PlayStoreBilling implements BillingProvider {
	private static final Log log = new Log("AndroidBilling", true, true, true);
	private final BillingHelper helper;
	private final Activity activity;
	/**
	 * Set only by the setup callback in initialize. While it is false, purchaseProduct throws and
	 * onActivityResult drops results.
	 */
	private boolean available;
	/**
	 * Reset to null at the start of each inventory query. It is rebuilt from owned subs items when
	 * the result carries an inventory.
	 */
	private Set<String> subscriptionSkus;

	static class PlayStoreSubscription implements BillingApi.SubscriptionRequestSource {
		private final SubscriptionData data;

		PlayStoreSubscription(final StorePurchase purchase) {
			data = new SubscriptionData();
			data.sku = purchase.getSku();
			data.signed_data = purchase.getSignedData();
			data.signature = purchase.getSignature();
			data.purchase_token = purchase.getToken();
		}

		@Override
		public PurchaseSubscriptionRequest createRequest() {
			return PurchaseSubscriptionRequest.createGoogleRequest(data);
		}

		static class SubscriptionData implements Serializable {
			String sku;
			String signature;
			String signed_data;
			String purchase_token;

			private SubscriptionData() {
			}
		}

		@Override
		public String toString() {
			return String.format("<PlayStoreSubscription sku=\"%s\" token=\"%s\" data=\"%s\" signature=\"%s\"/>", data.sku, data.purchase_token, data.signed_data, data.signature);
		}
	}

	/**
	 * Keeps the original StorePurchase so purchaseGold can consume it. The signed data and
	 * signature go into the server request.
	 */
	static class GooglePurchase extends BillingApi.GoldPurchase {
		private final String signedData;
		private final String signature;
		private final String payload;
		private final BillingApi.PurchaseRef saleInfo;
		private final StorePurchase purchaseData;

		GooglePurchase(String signedData, String signature, String payload, BillingApi.PurchaseRef saleInfo, StorePurchase purchaseData) {
			super("google");
			this.signedData = signedData;
			this.signature = signature;
			this.payload = payload;
			this.saleInfo = saleInfo;
			this.purchaseData = purchaseData;
		}

		@Override
		public GoldPurchaseRequest createRequest() {
			// Each Play purchase is sent as a single unit with amount 1, and its signed data is
			// URL-encoded as UTF-8.
			final GoldPurchaseRequest request = new GoldPurchaseRequest(saleInfo);
			request.gateway = "google";
			request.amount = 1;
			request.os = "and";
			try {
				request.signed_data = URLEncoder.encode(signedData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// expected to run.
				throw new RuntimeException(e);
			}
			request.signature = signature;
			return request;
		}

		@Override
		public String toString() {
			return String.format("<UnconsumedPlayStorePurchase data=\"%s\" payload=\"%s\" signature=\"%s\"/>", signedData, payload, signature);
		}

	}

	public PlayStoreBilling(final Activity activity) {
		this.activity = activity;
		helper = new BillingHelper(activity);
	}

	/* Converts a purchase data to a GoldPurchase. */
	private static BillingApi.GoldPurchase toPurchase(final BillingApi.PurchaseRef saleInfo, final StorePurchase purchase) {
		return new GooglePurchase(purchase.getSignedData(), purchase.getSignature(), purchase.getDeveloperPayload(), saleInfo, purchase);
	}

	@Override
	public boolean isSubscribed() {
		return isAvailable() && helper.isSubscriptionSupported();
	}

	@Override
	public void update() {
	}

	/**
	 * Always true, so BillingManager.submitPurchase never stops early with this provider.
	 */
	@Override
	public boolean hasPendingPurchases() {
		return true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Results arriving before setup succeeded are dropped.
		if (available) {
			helper.handleActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void purchaseGold(final BillingApi.GoldPurchase purchase, final BillingApi.PurchaseFlowListener listener) {
		// Only GooglePurchase instances can be consumed here; any other GoldPurchase type fails
		// this cast.
		final StorePurchase storePurchase = ((GooglePurchase) purchase).purchaseData;
		log.verbose(String.format("Consuming purchase pkg=%s orderId=%s", storePurchase.getToken(), storePurchase.getOrderId()));
		// Consumption starts on the UI thread. Failure is reported through onStart and success
		// through onEnd, and a throw while starting also counts as failure.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					helper.consume(storePurchase, new BillingHelper.ConsumeListener() {
						@Override
						public void onConsumed(final StorePurchase consumed, final StoreResult result) {
							if (result.isSuccess()) {
								log.verbose("onConsumeFinish successful");
								// The analytics price lookup runs only after a successful
								// consumption.
								logPurchaseCurrency(consumed);
								if (listener != null) {
									listener.onEnd();
								}
							} else {
								log.verbose(String.format("onConsumeFinish failed response=%d  message=%s",
										Integer.valueOf(result.getResponse()), result.getMessage()));
								if (listener != null) {
									listener.onStart();
								}
							}
						}
					});
				} catch (Throwable t) {
					log.verbose(t);
					if (listener != null) {
						listener.onStart();
					}
				}
			}
		});
	}

	@Override
	public void purchaseProduct(final String sku, final int amount, final BillingApi.PurchaseRef saleInfo, final BillingApi.GoldPurchaseListener listener) {
		if (!available) {
			throw new IllegalStateException("Billing is not available");
		}

		log.verbose(String.format("purchase id=%s qty=%d", sku, amount));
		// Stays empty without sale info. Otherwise it holds JSON that addPurchaseCallback parses
		// back, looking for sale_id to rebuild the PurchaseRef of a recovered purchase.
		String devPayload = "";
		if (saleInfo != null) {
			final ObjectMap<String, String> map = new ObjectMap<String, String>();
			map.a("sale_id", saleInfo.productId);
			map.a("unique_id", saleInfo.orderId);

			devPayload = new Json().toJson(map);
			log.verbose(String.format("developer payload=%s", devPayload));
		}

		helper.launchPurchaseFlow(activity, sku, RC_REQUEST, (result, purchase) -> {
			log.verbose(String.format("purchaseFinished result=%s", result.getMessage()));
			// With a null listener, the result is only logged.
			if (listener != null) {
				if (result.isSuccess()) {
					App.getManager(BillingLog.class).addEntry(new BillingLog.LogEntry.LogEntryData("Play Store Purchase Successful", purchase.getSignedData()));
					listener.onPurchase(toPurchase(saleInfo, purchase));
				} else if (result.getResponse() == 7) {
					App.getManager(BillingLog.class).addEntry(new BillingLog.LogEntry.LogEntryData("Play Store Already Owned", purchase != null ? purchase.getSignedData() : "null"));
					// The item is already owned; look it up in the inventory and submit it again.
					try {
						log.verbose("Querying inventory");
						final StorePurchase inventory = helper.queryInventory(true, Arrays.asList(sku)).getPurchase(sku);
						// If the inventory holds no purchase for this SKU, the flow ends as a
						// failure through onComplete.
						if (inventory == null) {
							Log.logError("Failed, Purchase is null");
							listener.onComplete();
							return;
						}
						log.verbose("Queried purchase found");
						listener.onPurchase(toPurchase(saleInfo, inventory));
					} catch (IabException e) {
						Throwables.log(e);
						listener.onComplete();
					}
				} else if (result.getResponse() == -1008) {
					// Unknown error: let the user know
					Log.logError("There was an unknown error, we're letting the user know");
					App.getOs().showAlert(Strings.billingErrorTitle, Strings.unknownErrorMessage, (Task) null);
					listener.onComplete();
				} else {
					// All other responses are reported as failure.
					listener.onComplete();
				}
			}
		}, devPayload);
	}

	@Override
	public void subscribe(final String sku, final BillingApi.SubscriptionListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}

		log.verboseFormat("purchaseSubscription, id=%s", sku);
		helper.launchSubscriptionPurchaseFlow(activity, sku, RC_REQUEST, new BillingHelper.PurchaseListener() {
			@Override
			public void onPurchaseFinished(final StoreResult result, final StorePurchase purchase) {
				log.verboseFormat("success=%b response=%d", result.isSuccess(), result.getResponse());
				// Response 7 is handled like success, so an already-owned subscription is still
				// sent to the server, but only new ones are written to the billing log.
				if (result.isSuccess() || result.getResponse() == 7) {
					if (result.getResponse() != 7) {
						App.getManager(BillingLog.class).addEntry(new BillingLog.LogEntry.LogEntryData("Play Store Subscription Successful", purchase.getSignedData()));
					}
					listener.onRequest(new PlayStoreSubscription(purchase));
				} else {
					listener.onComplete();
				}
			}
		});
	}

	@Override
	public void addPurchaseCallback(final BillingApi.PurchaseCallback listener) {
		log.verbose("getInventory, querying");
		subscriptionSkus = null;
		// The inventory query is started on the UI thread
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helper.queryInventory(new BillingHelper.InventoryListener() {
					@Override
					public void onInventoryQueried(final StoreResult result, final StoreInventory inventory) {
						// An empty PendingPurchases is still delivered when the query returned no
						// inventory.
						final BillingApi.PendingPurchases pending =  new BillingApi.PendingPurchases();
						if (inventory != null) {
							subscriptionSkus =  new HashSet<String>();
							for (final String sku : inventory.getAllOwnedSkus()) {
								final StorePurchase purchase = inventory.getPurchase(sku);
								log.verbose(String.format("Found unconsumed purchase, %s", purchase));
								final String devPayload = purchase.getDeveloperPayload();
								BillingApi.PurchaseRef saleInfo = null;
								// A payload for which map.a("sale_id") is false leaves saleInfo
								// null, the same as a purchase made without sale info.
								if (devPayload != null && devPayload.length() > 0) {
									log.verbose(String.format("Developer payload for unconsumed purchase, %s", devPayload));
									final ObjectMap<String, Object> map = new Json().fromJson(ObjectMap.class, devPayload);
									if (map.a("sale_id")) {
										saleInfo = new BillingApi.PurchaseRef(map.i("sale_id"), map.i("unique_id"));
									}
								}
								// Item types other than inapp and subs are skipped.
								switch (purchase.getItemType()) {
									case "inapp":
										pending.goldPurchases.add(toPurchase(saleInfo, purchase));
										break;
									case "subs":
										pending.subscriptionPurchases.add(new PlayStoreSubscription(purchase));
										subscriptionSkus.add(sku);
										break;
								}
							}
						}
						if (listener != null) {
							// postRunnable hands the listener call to the libGDX application
							// thread, so BillingManager's recovery runs there.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									listener.onPurchases(pending);
								}
							});
						}
					}
				});
			}
		});
	}

	@Override
	public void queryProducts(final List<String> skus, final Task.Consumer1<ObjectMap<String, String>> callback) {
		log.verboseFormat("getLocalizedPrices, querying for the following skus: %s", skus);

		// In-app and subscription details are queried into one StoreInventory. An exception from
		// either is logged, and the loop below still builds prices from whatever details q holds.
		final StoreInventory q = new StoreInventory();
		try {
			helper.querySkuInfo("inapp", q, skus);
			helper.querySkuInfo("subs", q, skus);
		} catch (JSONException e) {
			Throwables.log(e);
		} catch (RemoteException e) {
			Throwables.log(e);
		} catch (NullPointerException e) {
			log.error("Null pointer fetching sku details");
			Throwables.log(e);
		}

		final ObjectMap<String, String> cache = new ObjectMap<String, String>();

		// SKUs without details are left out of the map, so getLocalizedPrice returns the fallback
		// for them.
		for (final String sku : skus) {
			log.verbose(String.format("Checking sku=%s", sku));

			if (!q.hasDetails(sku)) {
				log.verbose(String.format("No details for sku=%s", sku));
				continue;
			} else {
				log.verboseFormat("Adding sku to localized prices, sku=%s price=%s", sku, q.getSkuInfo(sku).getPrice());
			}

			final SkuInfo details = q.getSkuInfo(sku);
			cache.a(sku, details.getPrice());
		}

		log.verbose(String.format("Got prices=%s", cache));
		// The callback runs synchronously on the calling thread, inside BillingManager's
		// TaskExecutor task.
		callback.accept(cache);
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	@Override
	public void initialize() {
		// Only one successful setup is allowed. A call after a failed setup passes this check
		// because available stays false.
		if (available) {
			throw new IllegalStateException("Billing is already available");
		}

		log.verbose("Initializing");
		helper.startSetup(new BillingHelper.SetupListener() {
			@Override
			public void onSetupFinished(final StoreResult result) {
				available = result.isSuccess();
				if (!available) {
					log.verbose("Billing is unavailable! %s", result.getMessage());
				} else {
					log.verbose("Billing is ready");
					// Tells BillingManager to recover unconsumed purchases now that billing is
					// ready.
					App.getEventBus().post(new BillingApi.SubscriptionPurchase());
				}
			}
		});
	}

	private static final int RC_REQUEST = 0xC0C0;

	/** Looks up the price details of a consumed purchase on a background thread. */
	private void logPurchaseCurrency(final StorePurchase purchase) {
		try {
			if (!App.getConfig().isAnalyticsEnabled()) {
				return;
			}

			final String sku = purchase.getSku();
			// SKU details are fetched on the background executor, then the price in micros is
			// converted on the main thread; for example, 990000 micros gives 0.99. Every failure
			// is only logged as non-fatal and never reaches the consumption listener.
			App.getOverlayCache().execute("background", new Runnable() {
				@Override
				public void run() {
					try {
						final SkuInfo details = helper.getSkuInfo(sku);
						ThreadUtils.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									final long price = details.getPriceMicros();
									final BigDecimal value = new BigDecimal(price / 1e6);
									final Currency currency = Currency.getInstance(details.getCurrencyCode());
								} catch (Exception e) {
									AppUtils.logNonFatal(e);
								}
							}
						});
					} catch (Exception e) {
						AppUtils.logNonFatal(e);
					}
				}
			});
		} catch (Exception e) {
			AppUtils.logNonFatal(e);
		}
	}
}
