/*
 * Sends authenticated wallet requests through CachingApiClient and pushes balances into the app's
 * currency manager. refill posts to a per-currency path and, after a successful response, runs the
 * given action on the main thread. refreshBalance fetches the balance, posts the wallet section as
 * a TypedScreenData event and applies the full result on the main thread.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.concurrency.ThreadUtils;
import com.quaderio.currency.Currency;
import com.quaderio.screen.annotations.ScreenAnnotations;
import okhttp3.Request;

/**
 * Requests wallet refills and balances from the backend
 */
public class WalletService extends ManagedListener {
    public WalletService(App app) {
        super(app);
    }

    /**
     * Refills a wallet and triggers the provided action once the request succeeds
     * 
     * @param type The type to refill
     * @param action The action to trigger after the refill
     */
    public void refill(final Currency.CurrencyType type, final Action action) {
        final RequestBuilder builder = new RequestBuilder(app);
        // Example: a currency id of "gems" gives a POST to "api/wallet/refill/gems".
        final Request request = builder.path(String.format("api/wallet/refill/%s", type.getId())).post().authenticated().build();

        CachingApiClient cacheManager = app.findManager(CachingApiClient.class);
        // Returning true marks success; on failure the action never runs and only a verbose log is
        // written.
        cacheManager.send(request, r -> {
            if (r.isSuccessful() == true) {

                ThreadUtils.runOnMainThread(() -> Action.Dispatcher.run(action));
                return true;

            } else {
                log.verbose("request failed");
                return false;
            }
        });
    }

    /**
     * Performs a request to the endpoint to get the user's current wallet balance. App will store all currency types and their amounts
     */
    public void refreshBalance() {
        requestWallet("api/wallet/balance");
    }

    /**
     * Only the "wallet" section is read; each entry's key is resolved to a currency type through
     * fromId and its value is set as that currency's amount.
     */
    private void applyWallet(ObjectMap<String, Object> result) {

        if (result.a("wallet")) {

            ObjectMap<String, Object> wallet = result.g("wallet");
            // A null wallet section changes nothing.
            if (wallet == null) {
                return;
            }
            for (ObjectMap.b<String, Object> entry : wallet.d()) {
                try {
                    // A value that is not a Number is logged and skipped while other entries still
                    // apply; intValue drops any fraction, e.g. 12.7 becomes 12.
                    Number amount = (Number) entry.b;
                    app.getCurrencyManager().setCurrency(Currency.CurrencyType.fromId(entry.a), amount.intValue());
                } catch (ClassCastException e) {
                    log.error("Exception tried to deserialize energy map into an amount");
                }
            }
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onWalletChange(TypedScreenData event) {
        applyWallet(event.values);
    }

    private void requestWallet(String apiWallet) {
        RequestBuilder requestBuilder = new RequestBuilder(app).path(apiWallet);
        final Request request = requestBuilder.authenticated().build();
        CachingApiClient cache = app.findManager(CachingApiClient.class);
        cache.send(request, r -> {
            if (r.isSuccessful()) {
                // The body is read once here and reused for both logging and parsing.
                String response = r.body().string();
                log.verboseFormat("request returned - response=%s", response);
                ObjectMap<String, Object> result = (ObjectMap<String, Object>) new JsonReader().parse(response);
                app.getEvents().post(new TypedScreenData(result.g("wallet")));
                // Currency updates are deferred to the main thread, with the parsed result
                // captured in the lambda.
                ThreadUtils.runOnMainThread(() -> applyWallet(result));
                return true;
            } else {
                log.verbose("request failed");
                return false;
            }
        });
    }

}
