package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.ui.popups.popup.Popup;

/**
 * If energy is zero, asks for more before discs can open.
 */
public class PopupStep extends CatchFlowState implements DiscSpawnView.Listener, DiscSupply.Listener {
    private Popup popup;

    @Override
    public void onNewDisc(DiscThrowController thrower) {
        navigator.switchTo(new DiscLaunchState(thrower));
    }

    @Override
    public void onDiscsCleared() {
    }

    @Override
    protected void onEnter() {
        // The energy is read from the player's currency balance (this version's catch game keeps
        // no energy state of its own, and has no match to reset).
        if (!CurrencyPurchaseFlow.hasAmount(1, Currency.CurrencyType.ENERGY)) {

            // Registered only in the popup branch; onExit removes it either way.
            context.getDiscSupply().addListener(this);

            // Show popup
            App.getStageManager().push(null, popup = new Popup(new DiscPromoPopup(this::requestEnergy, this::closePopup)), new ResumeTransition()).start();
            popup.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
                @Override
                public void onExit() {
                    // With energy after the popup, the discs open with the new balance;
                    // without it, the lanes close and results are shown.
                    if (CurrencyPurchaseFlow.hasAmount(1, Currency.CurrencyType.ENERGY)) {
                        openDiscs();
                    } else {
                        context.getGameContext().getLaneLayout().close();
                        navigator.switchTo(new ResultScreen(false));
                    }
                }
            });
        } else {
            openDiscs();
        }
    }

    @Override
    protected void onExit() {
        context.getDiscSupply().removeListener(this);
    }

    @Override
    public void onTick() {
    }

    private void closePopup() {
        popup.close();
    }

    private void requestEnergy() {
        CurrencyPurchaseFlow.PendingCurrencyPurchase purchase = new CurrencyPurchaseFlow.PendingCurrencyPurchase(Currency.CurrencyType.ENERGY, 1) {
            @Override
            public void onDenied() {
            }

            @Override
            public void onApproved() {
                // Approval only closes the popup; the onExit listener above then checks the
                // balance.
                popup.close();
            }
        };
        CurrencyPurchaseFlow.ensureCurrencyWithCallback(Currency.CurrencyType.ENERGY, purchase);
    }

    private void openDiscs() {
        navigator.switchTo(new DiscListenerStep());
    }
}
