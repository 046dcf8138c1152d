/*
 * Request body for the "purchase_items" API call. The constructor leaves currency,
 * inventory_version and items null, so the caller assigns them before sending. The response type
 * adds no fields to APIResponse.
 */
package com.quaderio.inventory.api.requests;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class PurchaseItemsRequest extends APIRequest<PurchaseItemsRequest.PurchaseItemsResponse> {
    public String currency;
    public String inventory_version;
    public Array<ServerInventory.ServerItem> items;

    public PurchaseItemsRequest() {
        super("purchase_items");
    }

    public static class PurchaseItemsResponse extends APIResponse {

    }
}
