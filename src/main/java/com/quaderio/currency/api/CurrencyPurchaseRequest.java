/*
 * Request object that passes "purchase_currency" to its base class and carries a currency id and
 * an amount; its response type adds no fields.
 */
package com.quaderio.currency.api;

import com.quaderio.currency.Currency;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

/** Purchases currency items. */
public class CurrencyPurchaseRequest extends APIRequest<CurrencyPurchaseRequest.CurrencyPurchaseResponse> {
	public static final String URL = "purchase_currency";

	public final String currency;
	public final int amount;

	public CurrencyPurchaseRequest(Currency.CurrencyType currency, int quantity) {
		super(URL);
		// Stores the type's id string rather than the enum value, so a null currency fails here.
		this.currency = currency.getId();
		this.amount = quantity;
	}

	public static class CurrencyPurchaseResponse extends APIResponse {
	}
}
