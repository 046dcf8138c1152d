package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.CurrencyPurchaseFlow.PendingCurrencyPurchase;
import com.quaderio.energy.EnergyConfig.EnergyUse;
import com.quaderio.energy.api.EnergyAPI;
import com.quaderio.energy.api.EnergyAPI.EnergyCallback;
import com.quaderio.settings.PlaceManager;

/**
 * Handles the use of energy, sending the user to a sale or purchase screen
 * when there is not enough currency.
 */
public class EnergyActions
{
    public static void useEnergy(final EnergyUse use, final Callbacks callbacks)
    {
        useEnergyWithFallback(use, callbacks, () -> {
            final PlaceManager placeManager = App.getManager(PlaceManager.class);
            placeManager.setRegion(use.eventId);

            // send energy request
            sendEnergyRequest(use, callbacks, placeManager);
        });
    }

    /**
     * Runs the task once both the primary and the optional secondary currency are sufficient.
     * Otherwise it routes the user to a sale, a refill or a purchase, and retries after approval.
     */
    public static void useEnergyWithFallback(final EnergyUse use, final Callbacks callbacks, Task task)
    {
        // check for primary resource count
        if (CurrencyPurchaseFlow.hasAmount(use.amount, use.energyType))
        {
            if (hasEnoughCurrency(use))
            {
                // we have enough resources, continue
                task.execute();
            }
            else
            {
                // we don't have enough secondary resources, send user to purchase screen
                CurrencyPurchaseFlow.ensureCurrencyWithCallback(use.secondaryType, createRetryCallback(use, callbacks, task));
            }
        }
        else
        {
            // We don't have enough primary resources, decide how to proceed...

            // First check for a sale
            if (App.getManager(DanceSaleController.class).isPremiumSaleActive(use.energyType))
            {
                // Approval of the sale does not guarantee enough currency, so it is checked again
                // before the task runs. Denial calls callbacks without a null check.
                App.getManager(DanceSaleController.class).showSaleScreen(use.energyType, use.origin, new PendingCurrencyPurchase(use.energyType, use.amount) {
                    @Override
                    public void onDenied()
                    {
                        callbacks.onDismissed();
                    }

                    @Override
                    public void onApproved()
                    {
                        if (CurrencyPurchaseFlow.hasAmount(use.amount, use.energyType))
                        {
                            // A null task means the default flow, which is restarted through
                            // useEnergy.
                            if (task != null)
                            {
                                useEnergyWithFallback(use, callbacks, task);
                            }
                            else
                            {
                                useEnergy(use, callbacks);
                            }
                        }
                        else
                        {
                            if (callbacks != null)
                            {
                                callbacks.onDismissed();
                            }
                        }
                    }
                });
            }
            else
            {
                // Check if the resource is lives and needs to be filled instead of purchased
                if (use.energyType.isLives())
                {
                    // For lives, the flow must accept the request; if it reports that it could
                    // not, this is treated as an impossible state.
                    if (!CurrencyPurchaseFlow.ensureCurrencyWithCallback(use.energyType, new PendingCurrencyPurchase(use.energyType, use.amount) {
                        @Override
                        public void onDenied()
                        {
                            callbacks.onDismissed();
                        }

                        @Override
                        public void onApproved()
                        {
                            if (task != null)
                            {
                                task.execute();
                            }
                            else
                            {
                                useEnergy(use, callbacks);
                            }
                        }
                    }))
                    {
                        throw new IllegalStateException();
                    }
                }
                // Fallback, with no sale. Send user to purchase screen
                else
                {
                    CurrencyPurchaseFlow.ensureCurrencyWithCallback(use.energyType, createRetryCallback(use, callbacks, task));
                }
            }
        }
    }

    /**
     * Checks if the user has the secondary resource, if one is required.
     */
    private static boolean hasEnoughCurrency(final EnergyUse use)
    {
        // A null secondaryType means no second currency is needed.
        return use.secondaryType == null ? true : CurrencyPurchaseFlow.hasAmount(use.extraCount, use.secondaryType);
    }

    /**
     * Sends the actual server request to decrement the energy amount of the
     * user.
     */
    private static void sendEnergyRequest(final EnergyUse use, final Callbacks callbacks, final PlaceManager placeManager)
    {
        EnergyAPI.decrementEnergy(use, createApiCallback(placeManager, callbacks));
    }

    /**
     * Creates a callback that checks again whether the user now has enough
     * currency to proceed.
     */
    private static PendingCurrencyPurchase createRetryCallback(final EnergyUse use, final Callbacks callbacks, Task task)
    {
        return new PendingCurrencyPurchase(use.energyType, use.amount) {
            @Override
            public void onDenied()
            {
                if (callbacks != null)
                {
                    callbacks.onDismissed();
                }
            }

            @Override
            public void onApproved()
            {
                useEnergyWithFallback(use, callbacks, task);
            }
        };
    }

    /**
     * Creates a callback that will be called during the energy request.
     */
    private static EnergyCallback createApiCallback(final PlaceManager placeManager, final Callbacks callbacks)
    {
        return new EnergyCallback() {
            @Override
            public void onFinished()
            {
                // The region set in useEnergy is cleared on both outcomes, so it applies only
                // while the request is pending.
                placeManager.setRegion((String) null);
                if (callbacks != null)
                {
                    // Finishing without a result notifies dismissal and then asks for a retry, in
                    // that order.
                    callbacks.onDismissed();
                    callbacks.onRetry();
                }
            }

            @Override
            public void onResult(final ObjectMap<String, Object> responseData)
            {
                placeManager.setRegion((String) null);
                if (callbacks != null)
                {
                    callbacks.onResult(responseData);
                }
            }
        };
    }

    public static interface ActionHandler
    {
        void run();

        void cancel();
    }

    public static abstract class Callbacks
    {
        public abstract void onResult(ObjectMap<String, Object> responseData);

        public abstract void onDismissed();

        public abstract void onRetry();
    }
}
