/*
 * Declares the billing contract: small value types for products and purchases, listener and
 * callback interfaces through which purchase flows report back, and abstract queries and actions
 * for availability, pending purchases, restoring, subscribing and price lookup. Listeners are
 * passed to purchaseGold, purchaseProduct and subscribe, and a registered PurchaseCallback
 * receives a PendingPurchases holding gold and subscription requests.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.billing.api.PurchaseSubscriptionRequest;
import com.quaderio.currency.api.GoldPurchaseRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The API for the app billing system.
 */
public interface BillingApi {
    /**
     * A product identifier paired with an order identifier.
     */
    final class PurchaseRef {
        public final String productId;

        public final String orderId;

        /**
         * The id argument becomes productId; neither value is checked for null.
         */
        public PurchaseRef(final String id, final String orderId) {
            this.productId = id;
            this.orderId = orderId;
        }

        @Override
        public String toString() {
            // Joins the two ids with one space, so product "p1" with order "o1" prints as "p1 o1".
            return productId + " " + orderId;
        }
    }

    interface SubscriptionRequestSource {
        PurchaseSubscriptionRequest createRequest();
    }

    abstract class GoldPurchase {
        public final String productId;

        public GoldPurchase(final String productId) {
            // Checked only when assertions are enabled; otherwise a null productId is stored.
            assert productId != null;
            this.productId = productId;
        }

        public abstract GoldPurchaseRequest createRequest();
    }

    interface PurchaseFlowListener {
        void onStart();

        void onEnd();
    }

    interface GoldPurchaseListener {
        void onPurchase(GoldPurchase purchase);

        void onComplete();
    }

    interface SubscriptionListener {
        void onRequest(SubscriptionRequestSource request);

        void onComplete();
    }

    interface PurchaseCallback {
        void onPurchases(PendingPurchases pendingPurchases);
    }

    final class PendingPurchases {
        /**
         * GoldPurchase declares no equals, so unless a subclass overrides it, two purchases with
         * the same productId are still separate members of this set.
         */
        public final Set<GoldPurchase> goldPurchases = new HashSet<>();
        public final Set<SubscriptionRequestSource> subscriptionPurchases = new HashSet<>();
    }

    class SubscriptionPurchase extends Event {
    }

    boolean isAvailable();

    boolean hasPendingPurchases();

    void restorePurchases();

    boolean isSubscribed();

    void addPurchaseCallback(PurchaseCallback purchaseCallback);

    void purchaseGold(GoldPurchase purchase, PurchaseFlowListener listener);

    void purchaseProduct(String productId, int quantity, PurchaseRef ref, GoldPurchaseListener purchaseListener);

    void subscribe(final String productId, final SubscriptionListener subscriptionListener);

    void queryProducts(List<String> productIds, Task.Consumer1<ObjectMap<String, String>> productPricesListener);
}
