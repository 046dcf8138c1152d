package com.quaderio;

import com.quaderio.currency.Currency.CurrencyType;

/**
 * Coin animation for gacha points, drawn with the gacha point texture from the rewards path.
 */
public class GachaPointsAnimation extends TexturedCoinAnimation {

    public GachaPointsAnimation() {
        super(AssetPaths.UiPaths.RewardsPaths.rewardsPath(CurrencyType.GACHA_POINTS.getId() + ".png"));
    }
}
