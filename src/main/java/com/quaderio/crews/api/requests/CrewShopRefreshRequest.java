/*
 * Targets the "monster_shop_refresh" endpoint and fixes the currency at construction; the nested
 * response adds a CrewShop, and the callback interface types handlers to that response.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.crews.CrewShop;
import com.quaderio.currency.Currency;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewShopRefreshRequest extends APIRequest<CrewShopRefreshRequest.CrewShopRefreshResponse> {
    public static class CrewShopRefreshResponse extends APIResponse {
        public CrewShop shop;
    }

    public final String currency_type;

    public CrewShopRefreshRequest(Currency.CurrencyType currencyType) {
        super("monster_shop_refresh");
        // A null currencyType becomes the literal "free"; any other type contributes its getId()
        // string.
        currency_type = currencyType != null ? currencyType.getId() : "free";
    }

    public interface CrewShopRefreshCallback extends ApiClient.CompletableResponseCallback<CrewShopRefreshResponse> { }
}
