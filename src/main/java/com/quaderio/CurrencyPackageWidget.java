package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;

/**
 * A currency package of the store: the currency's icon, the amount and the price.
 */
public class CurrencyPackageWidget extends StoreItemWidget<PurchasesConfig.CurrencyPackage> {
    private static final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

    public CurrencyPackageWidget(Currency.CurrencyType currencyType, PurchasesConfig.CurrencyPackage data) {
        super(data);
        final Image icon = CurrencyUtils.getCurrencyIcon(currencyType, false);
        icon.a(Scaling.fit);
        e(icon).c().f().v();
        e(new Label(CurrencyUtils.formatNumber(data.getAmount()), labelStyle)).v();
        // Packages bought with money show the store's price, or their own while the store gives none; the others their cost.
        final String cost = data instanceof PurchasesConfig.PremiumPackage ? "$" + ((PurchasesConfig.PremiumPackage) data).getPrice() : CurrencyUtils.formatNumber(data.getCost());
        final String price = data.isPremium() ? App.getBillingManager().getLocalizedPrice(data.getPackageId(), cost) : cost;
        e(new Label(price, labelStyle));
    }

    /** Runs the action once the widget shows its package; it is shown at once. */
    public void onReady(Runnable action) {
        action.run();
    }
}
