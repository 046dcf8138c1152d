package com.quaderio;

import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.store.models.DailyDeal;

/**
 * A daily deal of the store: its name, the amount of its item and its cost.
 */
public class DailyDealWidget extends StoreItemWidget<DailyDeal> {
    private static final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

    /** The widget draws only labels and the currency icon of the atlas, so nothing is queued. */
    public static void loadAssets(AssetBundle bundle) {
    }

    public DailyDealWidget(DailyDeal data) {
        super(data);
        e(new Label(data.getName(), labelStyle)).v();
        e(new Label(CurrencyUtils.formatNumber(data.getAmount()), labelStyle)).v();
        // Free deals have no cost to show
        if (data.getCost() != null && data.getCost().amount > 0) {
            final LayoutTable cost = new LayoutTable();
            cost.e(CurrencyUtils.getCurrencyIcon(data.getCost().currency, true));
            cost.e(new Label(CurrencyUtils.formatNumber(data.getCost().amount), labelStyle));
            e(cost);
        }
    }
}
