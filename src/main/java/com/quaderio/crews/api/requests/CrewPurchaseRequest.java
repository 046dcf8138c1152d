/*
 * Targets the "monster_shop_purchase" endpoint; purchase_id is final and set only by the
 * constructor, so each request object stands for exactly one purchase id.
 */
package com.quaderio.crews.api.requests;

import com.quaderio.ApiClient;
import com.quaderio.crews.CrewShop;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class CrewPurchaseRequest extends APIRequest<CrewPurchaseRequest.CrewPurchaseResponse> {
    public final String purchase_id;

    public CrewPurchaseRequest(String purchaseId) {
        super("monster_shop_purchase");
        purchase_id = purchaseId;
    }

    /**
     * Adds a single CrewShop field to APIResponse.
     */
    public static class CrewPurchaseResponse extends APIResponse {
        public CrewShop shop;
    }

    public interface CrewPurchaseCallback extends ApiClient.CompletableResponseCallback<CrewPurchaseResponse> { }
}
