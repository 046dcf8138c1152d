/*
 * Builds the purchase_vip API request, either paid with gold for a subscription id or carrying a
 * Google store object. The constructor is private, so the two factories are the only way to create
 * one.
 */
package com.quaderio.billing.api;

import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class PurchaseSubscriptionRequest extends APIRequest<APIResponse> {
	public static final String URL = "purchase_vip";

	private String os;
	private String subscription_id;
	private boolean gold;
	private Object google;
	private Object amazon;
	private String receipt;

	/* Creates a request paid with gold. */
	public static PurchaseSubscriptionRequest createGoldRequest(final String subscriptionId) {
		final PurchaseSubscriptionRequest request = new PurchaseSubscriptionRequest();
		request.gold = true;
		request.subscription_id = subscriptionId;
		return request;
	}

	/* Creates a Google VIP request. */
	public static PurchaseSubscriptionRequest createGoogleRequest(final Object o) {
		final PurchaseSubscriptionRequest request = new PurchaseSubscriptionRequest();
		// Only google is set; subscription_id stays null and gold stays false.
		request.google = o;
		return request;
	}

	private PurchaseSubscriptionRequest() {
		super(URL);
	}
}
