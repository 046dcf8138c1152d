package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Label;

class CountBadgeLabel extends LayoutTable {

    final CountBadge badge;

    /**
     * Shows progress as amount and goal joined by a slash, for example 3 and 10 show as 3/10.
     */
    CountBadgeLabel(CountBadge badge) {
        this.badge = badge;
        background(new NinePatchDrawable(UiAssets.getUiAtlas().getRegion("amountBg")));
        add(new Label(badge.item.getAmount() + "/" + badge.item.getGoal(), Style.BODY_34));
    }

}
