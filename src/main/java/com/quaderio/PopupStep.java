package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.ui.popups.popup.Popup;

/**
 * Resets the match and, if energy is zero, asks for more before discs can open.
 */
public class PopupStep extends CatchFlowState implements DiscSpawnView.Listener {
    private Popup popup;

    @Override
    public void onNewDisc(DiscThrowController thrower) {
        navigator.switchTo(new DiscLaunchState(thrower));
    }

    @Override
    protected void onEnter() {
        // Reset runs on every entry, before the energy check.
        context.getGameContext().getMatch().reset();

        if (context.getGameContext().getInputHandler().getEnergyState().getEnergy() == 0) {

            // Registered only in the popup branch; onExit removes it either way.
            context.getGameContext().getMatch().addListener(this);

            // Show popup
            App.getStageManager().push(null, popup = new Popup(new DiscPromoPopup(this::requestEnergy, this::closePopup)), new ResumeTransition()).start();
            popup.addListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
                @Override
                public void onExit() {
                    // With energy after the popup, the match restarts with the new balance;
                    // without it, the lanes close and results are shown.
                    if (CurrencyPurchaseFlow.hasAmount(1, Currency.CurrencyType.ENERGY)) {
                        context.getGameContext().getInputHandler().getEnergyState().setEnergy(App.getCurrency().getCurrency(Currency.CurrencyType.ENERGY));

                        context.getGameContext().getMatch().activate();
                        context.getGameContext().getMatch().start();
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
        context.getGameContext().getMatch().removeListener(this);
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
