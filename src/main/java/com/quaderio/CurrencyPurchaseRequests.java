package com.quaderio;

import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.currency.api.CurrencyPurchaseRequest;
import com.quaderio.currency.api.CurrencyPurchaseRequest.CurrencyPurchaseResponse;
import com.quaderio.currency.api.GoldPurchaseRequest;
import com.quaderio.currency.api.GoldPurchaseRequest.GoldPurchaseResponse;
import com.quaderio.currency.api.NuggetTraderRequest;
import com.quaderio.net.http.APIResponse;

public class CurrencyPurchaseRequests {

    public static class NuggetTraderFailedEvent extends Event {};

    public interface CurrencyPurchaseCallback extends ApiClient.ApiListener<CurrencyPurchaseRequest, CurrencyPurchaseResponse> {

    }
    public interface GoldPurchaseCallback {

        public void onGoldAmount(int amount);

        public void onGoldResponse(GoldPurchaseResponse response);
    }

    /**
     * Notifies the server of a purchase request.
     *
     * @param packageKey Server key for the amount of currency being purchased
     * @param callback callback, for when the request is completed.
     */
    public static void requestCurrencyPurchase(CurrencyType type, int packageKey, CurrencyPurchaseCallback callback) {
        CurrencyPurchaseRequest purchaseRequest = new CurrencyPurchaseRequest(type, packageKey);
        // The callback receives onResponse or onFailure, and the callers in this code also rely on
        // onFinished running afterwards.
        GameContext.getApiClient().send(purchaseRequest, CurrencyPurchaseResponse.class, callback);
    }

    /**
     * Notifies the server of a purchase request.
     *
     * @param provider Creates the gold purchase request to send
     * @param callback Receiver of the gold amount response, or error code.
     */
    public static void requestGoldPurchase(BillingApi.GoldPurchase provider, GoldPurchaseCallback callback) {
        GoldPurchaseRequest purchaseRequest = provider.createRequest();
        GameContext.getApiClient().send(purchaseRequest, GoldPurchaseResponse.class, new ApiClient.ApiListener<GoldPurchaseRequest,GoldPurchaseRequest.GoldPurchaseResponse> () {
            @Override
            public void onResponse(GoldPurchaseRequest request, GoldPurchaseResponse response) {
                callback.onGoldResponse(response);
            }

            @Override
            public void onFailure(GoldPurchaseRequest request, String message, int status) {
                // On failure, the HTTP status code is passed through onGoldAmount, so that method
                // receives an error code instead of a gold amount.
                callback.onGoldAmount(status);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends a nugget trader request to the server.
     */
    public static void requestNuggetTrader(final Task task) {
        GameContext.getApiClient().send(new NuggetTraderRequest(), APIResponse.class, new ApiClient.ApiListener<NuggetTraderRequest, APIResponse>() {

            @Override
            public void onFinished() {
                // The task runs whether the request succeeded or failed. Failure additionally
                // posts NuggetTraderFailedEvent.
                if (task != null) {
                    task.execute();
                }
            }

            @Override
            public void onFailure(NuggetTraderRequest request, String error, int code) {
                App.getEventBus().post(new NuggetTraderFailedEvent());
            }

            @Override
            public void onResponse(NuggetTraderRequest request, APIResponse response) {

            }

        });
    }

}
