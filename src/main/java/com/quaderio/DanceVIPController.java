package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.billing.BillingManager;
import com.quaderio.billing.api.PurchaseSubscriptionRequest;
import com.quaderio.currency.Currency;
import com.quaderio.vip.api.DanceVIPData;

/**
 * Controller of the VIP offer popup: an option paid in gold is bought from the server, any other
 * through the store's subscription; the popup closes once billing has finished.
 */
public class DanceVIPController extends ControllerBase<DanceVIPController.View> {
    /** The popup's layout, as the controller sees it. */
    public interface View extends ControllerBase.ControllerState {
        /** True when no coin spend is shown for the chosen option. */
        boolean shouldSkipCoinAnimation();

        /** The actor the coin spend animation flies to. */
        com.badlogic.gdx.scenes.scene2d.Actor getCoinAnimationTarget();
    }

    public DanceVIPController() {
        super(App.getInstance());
    }

    @Override
    public void onAttach() {
    }

    public void selectOption(DanceVIPData.DanceVIPOption option, Button button) {
        if (option.currencyType == Currency.CurrencyType.PREMIUM) {
            ApiRequests.sendWithEvents(PurchaseSubscriptionRequest.createGoldRequest(option.subscriptionId),
                    BillingManager.SubscriptionSuccessEvent.class, BillingManager.SubscriptionFailureEvent.class);
        } else {
            App.getBillingManager().subscribe(option.androidId);
        }
    }

    public void onBillingFinished() {
        close();
    }
}
