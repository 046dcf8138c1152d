/*
 * Drives the generator activation dialog. onAttach fills the attached GeneratorOutputView with the
 * generator's title, rewards and bottom actions. onActivateButton runs the spend path in a fixed
 * order: a currency check through CurrencyPurchaseFlow, a spend coin animation from the button,
 * then a spinner on the button, the GeneratorManager call and a screen refresh.
 */
package com.quaderio;

import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.Spinner;
import com.quaderio.ui.widget.CurrencyAnimation;

import java.util.concurrent.TimeUnit;

public class GeneratorActivatePresenter extends ControllerBase<GeneratorOutputView> {
    Generator generator;

    public GeneratorActivatePresenter(final App services, final Generator generator) {
        super(services);
        this.generator = generator;
    }

    public void onActivateButton(final AnimatedSpendButton buttonActor) {
        // The pending purchase carries the generator's cost currency and amount. Only onApproved
        // continues, so a denied purchase leaves the generator untouched.
        CurrencyPurchaseFlow.ensureSpendable(new CurrencyPurchaseFlow.PendingCurrencyPurchase(generator.getCost().currency, generator.getCost().amount) {
            @Override
            public void onApproved() {
                // FREE-currency costs animate with the stones animation and every other currency
                // with gold. The spinner and activation run only inside the callback passed to
                // showAnimation.
                CurrencyAnimator.showAnimation(generator.getCost().currency == Currency.CurrencyType.FREE ? new StonesCurrencyAnimation() : new GoldCurrencyAnimation(),
                        CurrencyAnimation.CoinAnimationType.SPEND, buttonActor, () -> {
                    Spinner.showBar(buttonActor);
                    activateGenerator();
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    @Override
    public void onAttach() {
        // All view updates are skipped while state is null.
        if (state != null) {

            state.setTitle(generator.getTitle(), generator.getSubtitle(), generator.isLocked());
            state.setRewards(generator.getImageUrl(), generator.getDescription(), generator.getOutput().getAllRewards());

            // Level is shown as at least 1, so a level 0 generator displays 1. The duration is
            // converted from the output's TimeDuration to hours, so 7200 seconds shows as 2.
            final String levelString = Strings.aB(Math.max(1, generator.getLevel()));
            final String capacityString = Strings.uW + " " + generator.getOutput().getCapacity();
            final String durationString = Strings.bVU + " " + generator.getOutput().getDuration().convertTo(TimeUnit.HOURS);
            state.showBottomActions(generator.getLockedMessage(), levelString, capacityString, durationString, generator.getCost());
        }
    }

    /**
     * The manager deducts the cost, sets the ready time and posts events before refreshScreen
     * redraws.
     */
    private void activateGenerator() {
        app.findManager(GeneratorManager.class).activate(generator.getId());
        refreshScreen();
    }
}
