/*
 * Request that passes "purchase_gold" to its base class and takes its sale and order ids from a
 * purchase reference; the remaining public fields are left for the caller to fill.
 */
package com.quaderio.currency.api;

import com.quaderio.BillingApi;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Purchases gold items. */
public class GoldPurchaseRequest extends APIRequest<GoldPurchaseRequest.GoldPurchaseResponse> {
	public int amount;
	public String gateway;
	public String os;
	public String purchase_token;
	public String receipt;
	public String signature;
	public String signed_data;
	public String user_id;
	String sale_id;
	String unique_id;

	public GoldPurchaseRequest(BillingApi.PurchaseRef ref) {
		super("purchase_gold");
		// With a null ref, sale_id and unique_id stay null and the request is still built.
		if (ref != null) {
			this.sale_id = ref.productId;
			this.unique_id = ref.orderId;
		}
	}

	public static class GoldPurchaseResponse extends APIResponse {
		public int goldLeft;
	}
}
