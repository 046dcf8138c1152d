/*
 * Request for the purchase_sale_package endpoint, carrying a sale id and a unique id, with a
 * static helper that builds and sends it.
 */
package com.quaderio.api;

import com.quaderio.App;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/**
 * Purchase a sale package.
 */
public class PurchaseSalePackageRequest extends APIRequest<APIResponse> {
	public String sale_id, unique_id;

	public PurchaseSalePackageRequest() {
		super("purchase_sale_package");
	}

	/**
	 * Sends without a response type or callback, so this method reports nothing back about success
	 * or failure.
	 */
	public static void purchase(String sale_id, String unique_id) {
		PurchaseSalePackageRequest request = new PurchaseSalePackageRequest();
		request.sale_id = sale_id;
		request.unique_id = unique_id;
		App.getApiClient().send(request);
	}
}
