package com.quaderio;

import com.quaderio.ui.widgets.CountdownLabel;

/**
 * Footer of the sale badge: the time left on the sale, counting down. The label is handed to the
 * popup content, which sets its finish listener on each countdown tick.
 */
class SaleBadgeFooter extends LayoutTable {
final SaleBadgeContent badge;

    SaleBadgeFooter(SaleBadgeContent saleBadgeContent) {
        super();
        this.badge = saleBadgeContent;

        CountdownLabel countdown = new CountdownLabel(badge.section.sale.seconds, SkinAssets.labelStyles.mediumBoldWhiteLabel);
        badge.section.content.countdown = countdown;
        add(countdown);
    }
}
