/*
 * Shows a price as a single reward-style entry on a tinted rounded background, with the amount
 * label set to the right.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.gen.ArtAssets;
import com.quaderio.player.items.Price;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.util.Direction;
import com.quaderio.vw.api.Reward;

/** Wrapper of pricing with appropriate background blob and reward display. */
public class PriceRewardWidget extends LayoutTable {
    public PriceRewardWidget(final Price price, float uiMod) {
        final NinePatchDrawable background = new NinePatchDrawable(ArtAssets.ui.ROUNDED_EDGE.createNinePatch());
        background.a(Style.PRICE_BACKGROUND);
        setBackground(background);

        // The anonymous Reward is filled in its initializer, with both id and type set to the
        // currency id. Padding and font size scale with uiMod: at 1.5, the 33 rounds to 50 and the
        // 39 rounds to 59.
        add(new RewardBuilder(new Reward() {
            {
                id = price.currency.getId();
                amount = price.amount;
                type = id;
            }
        }).setTextColor(SkinAssets.Colors.blackColor).setAmountLabel(Direction.RIGHT).setPadding(Math.round(33 * uiMod)).setLabelStyle(Style.createLabelStyle(Math.round(39 * uiMod), Style.PRICE_TEXT)).setPaddingEach(1, 0, 0, 2).build()).center().padLeft(15).growX();
    }
}
