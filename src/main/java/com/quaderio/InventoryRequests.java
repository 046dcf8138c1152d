/*
 * Sends equip and purchase requests through the app's API client, and declares the events and
 * callback interfaces used around them. equipItemsFor applies the equip locally through
 * InventoryFactory, which posts EquipEvent, before the request is sent. purchaseItems posts
 * PurchaseSucceededEvent or PurchaseFailedEvent on the event bus, then calls whichever callback
 * was given.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.currency.Currency;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.api.requests.EquipItemsRequest;
import com.quaderio.inventory.api.requests.PurchaseItemsRequest;
import com.quaderio.util.Gender;

public class InventoryRequests {

    @Deprecated
    public static void equipItems(final Array<ServerInventory.ServerItem> newItems) {
        // Passes a null gender, which InventoryFactory.equipItems stores as the inventory's
        // gender.
        equipItemsFor(App.getInstance(), null, newItems);
    }

    public static void equipItemsFor(final App app, final Gender gender, final Array<ServerInventory.ServerItem> newItems) {
        // The local inventory is updated and EquipEvent is posted before the request goes out, and
        // no listener is attached to this send.
        InventoryFactory.equipItems(newItems, gender);
        app.currentApiClient().send(new EquipItemsRequest(gender, newItems), EquipItemsRequest.EquipItemsResponse.class);
    }

    @Deprecated
    public static void equipItemsAsync(final Gender gender, final Array<ServerInventory.ServerItem> newItems, final InventoryRequests.EquipResponseCallback responseCallback, final InventoryRequests.EquipErrorCallback errorCallback) {
        App.getApiClient().send(new EquipItemsRequest(gender, newItems), EquipItemsRequest.EquipItemsResponse.class, new ApiClient.ApiListener<EquipItemsRequest, EquipItemsRequest.EquipItemsResponse>() {
            @Override
            public void onFailure(EquipItemsRequest req, String error, int statusCode) {
                if (errorCallback != null) {
                    errorCallback.onDone();
                }
            }

            @Override
            public void onResponse(EquipItemsRequest req, EquipItemsRequest.EquipItemsResponse resp) {
                // A response counts as success only if its success string contains "success". A
                // null or any other value is sent to onFailure with the response's status code.
                if (resp.success == null || !resp.success.contains("success")) {
                    onFailure(req, resp.success, resp.statusCode);
                } else if (responseCallback != null) {
                    responseCallback.onResponse(resp);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends an API request to server to purchase a batch of items with the given currency.
     */
    public static void purchaseItems(Currency.CurrencyType currencyType, Array<ServerInventory.ServerItem> items, final PurchaseResponseCallback responseCallback, final PurchaseErrorCallback errorCallback) {
        // Rejects a null currency and an empty item list before any request is built.
        if (currencyType == null) {
            throw new NullPointerException("Currency must not be null");
        }
        if (items.size == 0) {
            throw new IllegalArgumentException("There must be at least one item");
        }
        PurchaseItemsRequest request = new PurchaseItemsRequest();
        request.currency = currencyType.getId();
        // The request carries the currency's id and the game input's version alongside the items.
        request.inventory_version = App.getGameInput().getVersion();
        request.items = items;
        App.getApiClient().send(request, PurchaseItemsRequest.PurchaseItemsResponse.class, new ApiClient.ApiListener<PurchaseItemsRequest, PurchaseItemsRequest.PurchaseItemsResponse>() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onResponse(PurchaseItemsRequest req, PurchaseItemsRequest.PurchaseItemsResponse resp) {
                // The event is posted before the callback, and each callback may be null.
                App.getEventBus().post(new PurchaseSucceededEvent());
                if (responseCallback != null) {
                    responseCallback.onResponse(resp);
                }
            }

            @Override
            public void onFailure(PurchaseItemsRequest req, String error, int statusCode) {
                // The failure event is posted whether or not an error callback was given.
                App.getEventBus().post(new PurchaseFailedEvent());
                if (errorCallback != null) {
                    errorCallback.onDone();
                }
            }
        });
    }

    /**
     * This event represents the local equip which has occured.
     */
    public static class EquipEvent extends Event {
    }

    /**
     * Event fired when a request to purchase an item is successful
     */
    public static class PurchaseSucceededEvent extends Event {

    }

    /**
     * Event fired when a request to purchase an item fails. Fires from InventoryRequests
     */
    public static class PurchaseFailedEvent extends Event {

    }


    public interface EquipResponseCallback extends ApiClient.ResponseCallback<EquipItemsRequest.EquipItemsResponse> {

    }

    public interface EquipErrorCallback extends ApiClient.DoneCallback {

    }

    public interface PurchaseResponseCallback extends ApiClient.ResponseCallback<PurchaseItemsRequest.PurchaseItemsResponse> {

    }

    public interface PurchaseErrorCallback extends ApiClient.DoneCallback {

    }
}
