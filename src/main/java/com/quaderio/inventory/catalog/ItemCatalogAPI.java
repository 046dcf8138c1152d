/*
 * Fetches the item catalog by sending an InventoryCatalogRequest through the app's current API
 * client. A successful response goes unchanged to the caller's consumer. On failure the error text
 * and status are dropped and the given fallback task runs instead. Nothing happens when the call
 * finishes.
 */
package com.quaderio.inventory.catalog;

import com.quaderio.ApiClient;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.net.http.APIRequest;
import com.quaderio.net.http.APIResponse;

public class ItemCatalogAPI {

    private final App client;

    public ItemCatalogAPI(App client) {
        this.client = Preconditions.checkNotNull(client);
    }

    public void fetchCatalog(Task.Consumer1<APIResponse> consumer, Task task) {
        // The API client is looked up on each call rather than stored, so later fetches use
        // whatever client the App reports at that time.
        client.currentApiClient().send(new InventoryCatalogRequest(), APIResponse.class, new ApiClient.ApiListener<InventoryCatalogRequest, APIResponse>() {
            @Override
            public void onResponse(InventoryCatalogRequest request, APIResponse response) {
                consumer.accept(response);
            }

            @Override
            public void onFailure(InventoryCatalogRequest request, String error, int status) {
                task.execute();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static class InventoryCatalogRequest extends APIRequest<APIResponse> {
        public InventoryCatalogRequest() {
            // Endpoint name under which the catalog is requested.
            super("dance_equipment_catalogue");
        }
    }
}
