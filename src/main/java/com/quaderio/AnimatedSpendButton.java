package com.quaderio;

import com.quaderio.assets.skin.Skin;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.SpendButton;

/**
 * A {@link SpendButton} that plays a currency animation when spending
 */
public class AnimatedSpendButton extends SpendButton {
    /**
     * The skin argument is ignored.
     */
    public AnimatedSpendButton(Skin skin, SpendButtonConfig config) {
        super(config);
    }

    public AnimatedSpendButton(SpendButtonConfig config) {
        super(config);
    }

    /**
     * Animates the spend action, and certain actions at different time intervals
     * @param screen the screen that this button lives on
     * @param onCoinsArrived action run when the coins animation arrives at the button
     * @param onComplete action run after the button has been released
     * @param skipAnimation skip the coin animation
     */
    public void animateSpend(LayoutScreen<?> screen, Action onCoinsArrived, Action onComplete, boolean skipAnimation) {
        // Renders the screen before the spinner appears; a null screen is allowed.
        if (null != screen) {
            screen.render();
        }
        selectWithSpinner();
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(config.currency, config.amount) {
            @Override
            public void onDenied() {
                // Runs when the purchase flow ends. With a screen the screen releases the button,
                // otherwise it is reset here; onComplete runs in both cases.
                AnimatedSpendButton.this.e(false);
                if (null != screen) {
                    screen.releaseButton(AnimatedSpendButton.this);
                } else {
                    AnimatedSpendButton.this.f(false);
                    AnimatedSpendButton.this.resetSpinner();
                }
                Action.Dispatcher.run(onComplete);
            }

            @Override
            public void onApproved() {
                // The spinner is shown again because the flow may have reset it before the spend
                // goes ahead.
                AnimatedSpendButton.this.selectWithSpinner();
                if (skipAnimation) {
                    // Skipping the animation still runs onCoinsArrived, straight away.
                    Action.Dispatcher.run(onCoinsArrived);
                } else {
                    CurrencyAnimator.showAnimation(CurrencyAnimator.createAnimation(AnimatedSpendButton.this.config.currency), CurrencyAnimation.CoinAnimationType.SPEND, AnimatedSpendButton.this, () -> Action.Dispatcher.run(onCoinsArrived));
                }
            }
        });
    }

    /**
     * Animates the spend action, and certain actions at different time intervals
     * @param screen the screen that this button lives on
     * @param onCoinsArrived action run when the coins animation arrives at the button
     */
    public void animateSpend(LayoutScreen<?> screen, Action onCoinsArrived) {
        // No completion action and the animation is played.
        animateSpend(screen, onCoinsArrived, null, false);
    }
}
