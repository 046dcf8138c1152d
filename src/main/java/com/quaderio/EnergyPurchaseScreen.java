/*
 * Sells energy refills in a cash shop tab. The layout shows one row per package of the chosen
 * energy type: the amount, a currency icon and a price button that calls EnergyAPI.refillEnergy.
 * The result comes back later as a RefillSucceeded or RefillFailed event, which the presenter
 * receives through its annotated handlers. On success with a callback, the shop finishes and the
 * callback runs; otherwise the screen is only laid out again.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.energy.EnergyConfig;
import com.quaderio.energy.api.EnergyAPI;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.LayoutScreen;
import com.quaderio.ui.purchasing.cashshop.ui.CashShopScreen;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Cash shop tab that refills energy (or arena energy) with one of the energy packages; the
 * server spends the package's price.
 */
public class EnergyPurchaseScreen extends ScreenPresenter<EnergyPurchaseScreen.EnergyPackagesLayout> {
    /**
     * The same type goes to the layout, so the rows shown and the success filter always refer to
     * one energy kind.
     */
    private final Currency.CurrencyType energyType;
    private final EnergyActions.ActionHandler callback;

    /**
     * @param callback can be null; it runs once a refill succeeds
     */
    public EnergyPurchaseScreen(LayoutScreen<?> parent, EnergyActions.ActionHandler callback, EnergyConfig.EnergyUse energyUse) {
        // Defaults to ordinary ENERGY; the four-argument constructor is used for arena energy.
        this(parent, callback, energyUse, Currency.CurrencyType.ENERGY);
    }

    public EnergyPurchaseScreen(LayoutScreen<?> parent, EnergyActions.ActionHandler callback, EnergyConfig.EnergyUse energyUse, Currency.CurrencyType energyType) {
        super(new EnergyPackagesLayout(energyType), parent);
        this.energyType = energyType;
        this.callback = callback;
    }

    @Override
    public void initLayout() {
    }

    @ScreenAnnotations.ThreadedCall(listener = EnergyAPI.RefillSucceeded.class)
    private void onRefillSucceeded(EnergyAPI.RefillSucceeded event) {
        // For example, a tab selling ENERGY ignores a successful arena energy refill.
        if (event.currencyType != energyType) {
            return;
        }
        // A waiting caller is handed on and the shop closes, as after a currency purchase.
        if (callback != null) {
            ((CashShopScreen) screen).onDone();
            callback.run();
            screen.close();
        } else {
            // With no caller waiting, the shop stays open and lays itself out again.
            screen.layout();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = EnergyAPI.RefillFailed.class)
    private void onRefillFailed(EnergyAPI.RefillFailed event) {
        // Failures are not filtered by currency type, so a failed refill of either kind refreshes
        // this tab.
        screen.layout();
    }

    /** One row a package: the energy it gives, and the button with its price that buys it */
    public static class EnergyPackagesLayout extends BaseLayout {
        private static final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);
        private final Currency.CurrencyType energyType;

        public EnergyPackagesLayout(Currency.CurrencyType energyType) {
            this.energyType = energyType;
        }

        @Override
        public void buildContent(LayoutTable parent, LayoutTable content) {
            // Without an EnergyConfig manager the list is empty and the content gets no rows.
            final EnergyConfig config = App.getManager(EnergyConfig.class);
            final Array<EnergyConfig.EnergyPackage> packages = config != null ? config.getPackages(energyType) : new Array<EnergyConfig.EnergyPackage>();
            for (final EnergyConfig.EnergyPackage energyPackage : packages) {
                content.e(new Label(CurrencyUtils.formatNumber(energyPackage.amount), labelStyle)).c();
                // The icon comes from the package's own currency id, not from energyType.
                content.e(CurrencyUtils.getCurrencyIcon(Currency.CurrencyType.fromId(energyPackage.currency), true));
                final TextButton buy = WidgetUtils.createTextButton(CurrencyUtils.formatNumber(energyPackage.price), "mediumBoldGray");
                // The lambda captures this iteration's final package, so each button refills with
                // its own packageId.
                buy.a(() -> EnergyAPI.refillEnergy(energyPackage.packageId, energyType));
                content.e(buy).v();
            }
        }
    }
}
