/*
 * Builds a store item for a free gem offer from its FreeGoldBanner data: a remote icon scaled to
 * fit, then the offer text and the button text as labels.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.purchasing.cashshop.FreeGoldBanner;

/**
 * A free gem offer of the store: the offer's icon, its text and its button text.
 */
public class FreeGoldBannerWidget extends StoreItemWidget<FreeGoldBanner> {
    /**
     * One style, built once, is shared by the labels of every banner.
     */
    private static final LabelStyle labelStyle = Style.createBoldLabelStyle(28, Style.WHITE);

    public FreeGoldBannerWidget(FreeGoldBanner data) {
        super(data);
        final RemoteImage icon = new RemoteImage(data.iconUrl);
        icon.a(Scaling.fit);
        e(icon).c().f().v();
        // Either text may be null and is then left out.
        if (data.offerText != null) {
            e(new Label(data.offerText, labelStyle)).v();
        }
        if (data.buttonText != null) {
            e(new Label(data.buttonText, labelStyle));
        }
    }
}
