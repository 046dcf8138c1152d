// Stand-in for the Play Store in-app billing helper: the store is never available, nothing is owned and every purchase fails.
package com.quaderio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.quaderio.billing.google.iab.IabException;

import java.util.List;

import org.json.JSONException;

public class BillingHelper {
    /** The store's "billing unavailable" response. */
    private static final int BILLING_UNAVAILABLE = 3;
    private static final String UNAVAILABLE_MESSAGE = "Billing service unavailable on device.";

    public interface SetupListener {
        void onSetupFinished(StoreResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(StoreResult result, StorePurchase purchase);
    }

    public interface ConsumeListener {
        void onConsumed(StorePurchase purchase, StoreResult result);
    }

    public interface InventoryListener {
        void onInventoryQueried(StoreResult result, StoreInventory inventory);
    }

    private final Context context;

    public BillingHelper(Context context) {
        this.context = context;
    }

    private static StoreResult unavailable() {
        return new StoreResult(BILLING_UNAVAILABLE, UNAVAILABLE_MESSAGE);
    }

    public void startSetup(SetupListener listener) {
        if (listener != null) {
            listener.onSetupFinished(unavailable());
        }
    }

    public boolean isSubscriptionSupported() {
        return false;
    }

    /**
     * Returns false for every request, so no activity result is taken as a purchase result; the
     * store helper claims the result of its own purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String developerPayload) {
        if (listener != null) {
            listener.onPurchaseFinished(unavailable(), null);
        }
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        if (listener != null) {
            listener.onPurchaseFinished(unavailable(), null);
        }
    }

    public void consume(StorePurchase purchase, ConsumeListener listener) {
        if (listener != null) {
            listener.onConsumed(purchase, unavailable());
        }
    }

    public void queryInventory(InventoryListener listener) {
        if (listener != null) {
            listener.onInventoryQueried(unavailable(), null);
        }
    }

    public StoreInventory queryInventory(boolean querySkuDetails, List<String> skus) throws IabException {
        throw new IabException(unavailable());
    }

    public void querySkuInfo(String itemType, StoreInventory inventory, List<String> skus) throws JSONException, RemoteException {
        throw new RemoteException(UNAVAILABLE_MESSAGE);
    }

    public SkuInfo getSkuInfo(String sku) throws IabException {
        throw new IabException(unavailable());
    }
}
