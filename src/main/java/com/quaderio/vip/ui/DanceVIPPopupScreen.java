/*
 * Connects a VIP options popup to its controller. The constructor builds the controller and a
 * model from the given data, then routes the layout's option-selection and close callbacks to that
 * controller. Billing results arrive through annotated handlers. A billing failure or a
 * subscription success tells the controller that billing has finished. A subscription failure
 * plays a coin-spend animation before closing, unless the layout asks to skip it. Creating the
 * screen posts an opened event on the app event bus.
 */
package com.quaderio.vip.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.App;
import com.quaderio.CurrencyAnimator;
import com.quaderio.DanceVIPController;
import com.quaderio.DanceVIPEvents;
import com.quaderio.DanceVIPModel;
import com.quaderio.GoldCurrencyAnimation;
import com.quaderio.billing.BillingManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.vip.api.DanceVIPData;

@ScreenAnnotations.LayerBounds
public class DanceVIPPopupScreen extends ControllerScreen<DanceVIPController, DanceVIPController.View, DanceVIPModel> {
    /**
     * Both billing failure and subscription success land here, so the controller is not told which
     * outcome occurred.
     */
    @ScreenAnnotations.ThreadedHandler(listeners = {BillingManager.BillingFailureEvent.class, BillingManager.SubscriptionSuccessEvent.class})
    public void onDone() {
        this.controller.onBillingFinished();
    }

    @ScreenAnnotations.ThreadedCall(listener = BillingManager.SubscriptionFailureEvent.class)
    public void onSpendCoins() {
        // When the animation plays, close is passed as its completion callback, so the popup stays
        // open until the animation ends; when skipped, it closes at once.
        if (!this.layout.shouldSkipCoinAnimation()) {
            // Play the coin spend animation, then close the popup
            CurrencyAnimator.showAnimation(new GoldCurrencyAnimation(), CurrencyAnimation.CoinAnimationType.SPEND, this.layout.getCoinAnimationTarget(), this.controller::close);
        } else {
            this.controller.close();
        }
    }

    public DanceVIPPopupScreen(DanceVIPData data) {
        super(new DanceVIPController(), new DanceVIPModel(data));
        // Replaces the layout's listener so that both user actions go to this screen's controller;
        // the layout already exists here because the super constructor has run.
        this.layout.listener = new Listener() {
            @Override
            public void onOptionSelected(DanceVIPData.DanceVIPOption option, Button button) {
                DanceVIPPopupScreen.this.controller.selectOption(option, button);
            }

            @Override
            public void onClose() {
                DanceVIPPopupScreen.this.controller.close();
            }
        };
    }

    @Override
    public void create() {
        super.create();
        // Posted after super.create(), so listeners see the popup only once its base creation has
        // finished.
        App.getEventBus().post(new DanceVIPEvents.PopupOpened());
    }

    /**
     * Callbacks the layout invokes on user actions; the pressed button is passed along with the
     * chosen option.
     */
    public interface Listener {
        void onClose();

        void onOptionSelected(DanceVIPData.DanceVIPOption option, Button button);
    }
}
