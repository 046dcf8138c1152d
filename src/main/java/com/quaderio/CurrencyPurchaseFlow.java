package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.currency.Currency;
import com.quaderio.currency.Currency.CurrencyType;
import com.quaderio.currency.PurchasesConfig.CurrencyPackage;
import com.quaderio.currency.PurchasesConfig.GoldPackage;
import com.quaderio.currency.api.CurrencyPurchaseRequest;
import com.quaderio.currency.api.CurrencyPurchaseRequest.CurrencyPurchaseResponse;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.screen.dialogs.ConfirmationScreen;
import com.quaderio.store.UnifiedStoreManager;
import com.quaderio.store.views.UnifiedStoreScreen;
import com.quaderio.ui.purchasing.cashshop.OfferPackage;
import com.quaderio.ui.widget.CurrencyAnimationScreen;
import com.quaderio.util.Direction;

public class CurrencyPurchaseFlow {

    private static final Log log = new Log(CurrencyPurchaseFlow.class);

    public static boolean hasAmount(int amount, Currency.CurrencyType currency) {
        // An amount of zero or a null currency counts as affordable without reading the balance.
        return amount == 0 || currency == null || GameContext.getCurrency().getBalance(currency) >= amount;
    }

    /**
     * Ensures a transaction is spendable, and may prompt to spend or purchase it before continuing.
     * @param purchase the purchase to try to spend, along with currency, amount, and callbacks.
     */
    public static void ensureSpendable(PendingCurrencyPurchase purchase) {
        Log.logVerboseObject("Checking for currency purchase: " + purchase.currencyType + " " + purchase.amount);
        // When the player can't afford the spend, the order is: refill popup for refillable
        // currencies, then a running sale, then the store. Otherwise the purchase is denied
        // outright.
        if (!GameContext.getCurrency().hasEnough(purchase.currencyType, purchase.amount)) {
            if (purchase.currencyType.isRefillable()) {
                showRefillPopup(purchase.currencyType, purchase);
            } else if (purchase.currencyType.isPurchasable()) {
                if (GameContext.getManager(DanceSaleController.class).isPremiumSaleActive(purchase.currencyType)) {
                    GameContext.getManager(DanceSaleController.class).showSaleScreen(purchase.currencyType, null, purchase);
                } else {
                    ensureCurrencyWithCallback(purchase.currencyType, purchase);
                }
            } else {
                Log.logVerboseObject("Currency is neither refillable nor purchasable");
                purchase.onDenied();
            }
        } else {
            // Confirmation is only asked for positive amounts, so free spends never show the
            // dialog.
            if (purchase.amount > 0 && purchase.requiresConfirmation()) {
                log.verbose("Spend confirmation is required");
                showSpendConfirmation(AcceptConfirmCallback.supply(purchase), CancelConfirmCallback.supply(purchase));
            } else {
                log.verbose("Continuing purchase");
                purchase.onApproved();
            }
        }
    }

    /**
     * Initiates a purchase on the given package.
     * @param packageData the currency package to purchase
     * @param purchaseReference the reference passed on to the billing manager
     * @param purchase the callback to call when the purchase resolves.
     */
    public static void purchasePackage(Currency.CurrencyType currency, CurrencyPackage packageData, BillingApi.PurchaseRef purchaseReference, PendingCurrencyPurchase purchase) {
        Log.logVerboseFormat("Purchasing package %s %s", currency, packageData);
        // Money-backed currencies go to the billing manager. All other currencies are bought with
        // premium currency through the server.
        if (currency.isPurchasedWithMoney()) {
            GameContext.getBillingManager().purchase(packageData.getPackageId(), packageData.amount, purchaseReference);
        } else {
            Currency c = GameContext.getCurrency();
            if (c.hasEnough(CurrencyType.PREMIUM, packageData.getCost())) {
                // The new premium balance is computed before the request and applied only when the
                // server responds successfully.
                int newAmount = c.getBalance(CurrencyType.PREMIUM) - packageData.getCost();
                CurrencyPurchaseRequests.requestCurrencyPurchase(
                        currency,
                        packageData.getAmount(),
                        new CurrencyPurchaseRequests.CurrencyPurchaseCallback() {
                            // Set on failure so that onFinished, which still runs afterwards, does
                            // not resolve a purchase already denied.
                            private boolean denied;

                            @Override
                            public void onFailure(CurrencyPurchaseRequest request, String error, int code) {
                                App.getEventBus().post(new PurchaseFailedEvent());

                                if (purchase != null) {
                                    denied = true;
                                    purchase.onDenied();
                                }
                            }

                            @Override
                            public void onResponse(CurrencyPurchaseRequest request, CurrencyPurchaseResponse response) {
                                App.getEventBus().post(new PurchaseSucceededEvent());

                                c.setBalance(CurrencyType.PREMIUM, newAmount);
                            }

                            @Override
                            public void onFinished() {
                                if (purchase != null && !denied) {
                                    // resolve re-checks the balance of the purchase's own currency
                                    // and amount, so the purchase can still be denied here.
                                    purchase.resolve();
                                }
                            }
                        }
                );
            } else if (GameContext.getManager(DanceSaleController.class).isPremiumSaleActive(purchase.currencyType)) {
                GameContext.getManager(DanceSaleController.class).showSaleScreen(purchase.currencyType, null, purchase);
            }
            else {
                // After premium currency is obtained, onApproved retries this whole method. This
                // repeats until the player can afford it or declines.
                ensureCurrencyWithCallback(CurrencyType.PREMIUM, new PendingCurrencyPurchase(CurrencyType.PREMIUM, packageData.getCost()) {
                    @Override
                    public void onDenied() {
                        if (purchase != null) {
                            purchase.onDenied();
                        }
                    }

                    @Override
                    public void onApproved() {
                        purchasePackage(currencyType, packageData, purchaseReference, purchase);
                    }
                });
            }
        }
    }

    /**
     * Initiate a purchase on the given offer.
     * @param offer the offer to purchase
     * @param gold the callback to call when the purchase resolves.
     */
    public static void purchaseOffer(OfferPackage offer, PendingCurrencyPurchase gold) {
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.a("price", offer.data.iapCurrency.price);
        map.a("android_id", offer.data.iapCurrency.androidId);
        map.a("sale", offer.data.saleId);
        map.a("gold", offer.data.iapCurrency.amount);
        CurrencyPackage p = new GoldPackage(map);
        // Offers are always bought as premium currency through billing, and the caller's callback
        // may be null.
        purchasePackage(CurrencyType.PREMIUM, p, new BillingApi.PurchaseRef(offer.data.saleId, offer.data.uniqueId), new PendingCurrencyPurchase(CurrencyType.PREMIUM, offer.data.iapCurrency.amount) {
            @Override
            public void onDenied() {
                if (gold != null) {
                    gold.onDenied();
                }
            }

            @Override
            public void onApproved() {
                if (gold != null) {
                    gold.onApproved();
                }
            }
        });
    }

    /**
     * Opens the purchase flow for the given currency, either with the refill popup or the store.
     */
    public static boolean ensureCurrency(CurrencyType currency) {
        return ensureCurrencyWithCallback(currency, null);
    }

    /**
     * Opens the purchase flow for the given currency with a given callback for when the purchase is resolved.
     */
    public static boolean ensureCurrencyWithCallback(CurrencyType currency, PendingCurrencyPurchase purchase) {
        return currency.isRefillable()
                ? showRefillPopup(currency, purchase)
                : openStoreSection(UnifiedStoreManager.Section.fromCurrencyType(currency), purchase);
    }

    /**
     * Opens a section of the store, with an optional purchase callback.
     */
    public static boolean openStoreSection(UnifiedStoreManager.Section section, PendingCurrencyPurchase purchase) {
        ScreenManager screens = GameContext.getStageManager();
        BaseScreen storeScreen = screens.getScreens().find(screen -> screen instanceof UnifiedStoreScreen);
        // Reuses a store screen already on the stack if it can be popped back to. A null section
        // then fails instead of opening a new store.
        if (storeScreen != null && screens.canPop(storeScreen)) {
            UnifiedStoreScreen store = (UnifiedStoreScreen) storeScreen;
            if (section == null) {
                return false;
            } else if (purchase != null) {
                return store.openForPurchase(purchase, section);
            } else {
                return store.openSection(section, null);
            }
        }
        // No store is opened over a running currency animation.
        if (screens.getFocusedScreen() instanceof CurrencyAnimationScreen) {
            return false;
        }

        GameContext.getStageManager().pushScreenWithTransition(null, new UnifiedStoreScreen(GameContext.getInstance(), null, section, purchase), new SlideInTransition(Direction.UP)).start();

        return true;
    }

    /**
     * Open the refill popup for currencies that use it.
     * @param currency the currency needed.
     * @param pending the callback for when it's resolved.
     */
    public static boolean showRefillPopup(CurrencyType currency, PendingCurrencyPurchase pending) {
        if (currency.isRefillable() && !GameContext.getStageManager().isShowing(UnifiedStoreScreen.class)) {
            GameContext.getManager(AdRefillController.class).showOutOfLivesPopup(currency, () -> {
                Log.logVerboseFormat("Showed refill popup for %s", currency);
                // Counted as refilled only if the balance equals the regen amount exactly once the
                // popup closes. Any other balance denies the purchase.
                if (GameContext.getCurrency().getBalance(currency) == currency.getRegenAmount()) {
                    Log.logVerboseFormat("Player refilled %s", currency);
                    if (pending != null) {
                        pending.onApproved();
                    }
                } else {
                    Log.logVerboseFormat("Player canceled %s refill", currency);
                    if (pending != null) {
                        pending.onDenied();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens a confirmation screen for spending money, prompting the player and calling one of the tasks when done.
     * @param acceptTask the task to call if the player accepts
     * @param cancelTask the task to call if the player cancels
     */
    private static void showSpendConfirmation(Task acceptTask, Task cancelTask) {
        ConfirmationScreen.ConfirmationBuilder builder = new ConfirmationScreen.ConfirmationBuilder();
        builder.setTitle(Strings.spendConfirmTitle);
        builder.showCloseButton(false);
        builder.setMessage(Strings.spendConfirmMessage);
        builder.setYesButton(Strings.spendConfirmAccept, acceptTask);
        builder.setNoButton(Strings.spendConfirmCancel, cancelTask);
        // Dismissing the dialog runs the cancel task, so every outcome ends in exactly one of
        // onApproved or onDenied.
        builder.setCloseAction(false, cancelTask);
        builder.show();
    }

    /**
     * Represents a purchase that spends an amount of a currency and may need confirmation or a purchase of more
     * currency first, to be resolved when that's done. Classes should extend this and set their logic in the
     * event handlers.
     */
    public abstract static class PendingCurrencyPurchase {
        /**
         * A subclass's onApproved runs only once the player can afford this amount, and onDenied
         * covers refusal or failure.
         */
        public final int amount;
        public final CurrencyType currencyType;

        public PendingCurrencyPurchase(CurrencyType currency, int amount) {
            this.amount = amount;
            this.currencyType = currency;
        }

        public PendingCurrencyPurchase(Price price) {
            this(price.currency, price.amount);
        }

        /**
         * Approves only if the balance covers the amount right now. This is used after a purchase
         * completes.
         */
        public void resolve() {
            if (GameContext.getCurrency().hasEnough(currencyType, amount)) {
                onApproved();
            } else {
                onDenied();
            }
        }

        public abstract void onDenied();
        public abstract void onApproved();

        /**
         * Returns if this purchase should have explicit confirmation from the player even when they have enough currency to afford it. Players will be prompted for confirmation if this returns true.
         */
        public boolean requiresConfirmation() {
            return false;
        }
    }

    public static class PurchaseSucceededEvent extends Event {}
    public static class PurchaseFailedEvent extends Event {}
}
