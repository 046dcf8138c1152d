package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.ui.popups.popup.Popup;

/**
 * Resets the match and, if energy is zero, asks for more before discs can open.
 */
public class PopupStep extends EndGamePhase implements DiscSpawnView.Listener {
    private Popup popup;

    @Override
    public void onNewDisc(DiscThrowController thrower) {
        host.push(new DiscLaunchState(thrower));
    }

    @Override
    protected void onEnter() {
        // Reset runs on every entry, before the energy check.
        game.getMatch().reset();

        if (game.getInputHandler().getEnergyState().getEnergy() == 0) {

            // Registered only in the popup branch; onExit removes it either way.
            game.getMatch().addListener(this);

            // Show popup
            App.getStageManager().push(null, popup = new Popup(new DiscPromoPopup(this::requestEnergy, this::closePopup)), new ResumeTransition()).start();
            popup.addListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
                @Override
                public void onExit() {
                    // With energy after the popup, the match restarts with the new balance;
                    // without it, the lanes close and results are shown.
                    if (CurrencyPurchaseFlow.hasAmount(1, Currency.CurrencyType.ENERGY)) {
                        game.getInputHandler().getEnergyState().setEnergy(App.getCurrency().getCurrency(Currency.CurrencyType.ENERGY));

                        game.getMatch().activate();
                        game.getMatch().start();
                    } else {
                        game.getLaneLayout().close();
                        host.push(new ResultScreen(false));
                    }
                }
            });
        } else {
            openDiscs();
        }
    }

    @Override
    protected void onExit() {
        game.getMatch().removeListener(this);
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
        host.push(new DiscListenerStep());
    }
}
