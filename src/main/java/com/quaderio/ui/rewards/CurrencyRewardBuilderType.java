/*
 * Builds the UI pieces for currency rewards of the type ids listed by getTypes: the icon actor,
 * the tooltip popup, the texture asset request, the localized type name and the amount-plus-name
 * description. The icon is a UI region named "currency-" plus the reward type plus a size suffix
 * that IconSize picks from the requested pixel size. The gacha-point type is the exception: it
 * uses a RandomBoosterView above size 50. The tooltip reuses createCurrencyIcon at size 100, so it
 * always gets the large icon.
 */
package com.quaderio.ui.rewards;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AssetRequest;
import com.quaderio.AssetPaths;
import com.quaderio.Image;
import com.quaderio.ImageWidget;
import com.quaderio.DisplayFormatter;
import com.quaderio.PopupBase;
import com.quaderio.RandomBoosterView;
import com.quaderio.RewardBuilderRegistry;
import com.quaderio.TextureLoader;
import com.quaderio.UiAssets;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Builds Currency Reward Items
 */
public class CurrencyRewardBuilderType implements RewardBuilderRegistry.RewardBuilderType {
    public enum IconSize {
        SMALL("Small", 0),
        BIG("Big", 50),
        HUGE("Huge", 200);

        private final String id;
        private final int min;

        IconSize(String id, int min) {
            this.id = id;
            this.min = min;
        }

        /**
         * HUGE is checked before BIG so the largest threshold met wins. For example, 120 fails
         * HUGE (200) and passes BIG (50), giving "Big". Anything below 50, including negatives,
         * falls through to SMALL.
         */
        public static IconSize forAmount(int amount) {
            for (IconSize size : new Array<>(new IconSize[]{HUGE, BIG})) {
                if (amount >= size.min) {
                    return size;
                }
            }
            return SMALL;
        }
    }

    @Override
    public Actor createActor(int size, Reward reward) {
        return createCurrencyIcon(size, reward);
    }

    public Image createCurrencyIcon(int size, Reward reward) {
        // Only sizes strictly above 50 count as large; exactly 50 takes the small region.
        final boolean getSelQuest = size > 50;
        Image imageWidget;
        if (reward.type.equals("common_gacha_point")) {
            if (getSelQuest) {
                imageWidget = new RandomBoosterView(reward.type, 100, 100, reward.hide);
            } else {
                imageWidget = new ImageWidget(UiAssets.getUiRegion("currency-common_gacha_pointSmall"));
            }
            imageWidget.setScaling(Scaling.fit);
        } else {
            // The pixel size, not reward.amount, goes into forAmount, so size 64 resolves the
            // region "currency-" + type + "Big".
            final IconSize iconSize = IconSize.forAmount(size);
            imageWidget = new ImageWidget(UiAssets.getUiRegion("currency-" + reward.type + iconSize.id));
            imageWidget.setScaling(Scaling.fit);
        }
        return imageWidget;
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        return App.getServices().createPopup("screens.reward.tool.tip.popup", reward.type, createCurrencyIcon(100, reward), Strings.formatTooltip("tooltip_" + reward.type));
    }

    @Override
    public AssetRequest<Texture, TextureLoader> createAsset(Reward reward, int size) {
        // loyalty_points uses a fixed texture path; every other type resolves "<type>.png" under
        // the rewards asset folder. The size argument is ignored.
        if (reward.type.equals("loyalty_points")) {
            return new AssetRequest<>(Texture.class, "ui/rewards/loyalty_points_big.png", new TextureLoader());
        } else {
            return new AssetRequest<>(Texture.class, AssetPaths.ui.rewards.path(reward.type + ".png"), new TextureLoader());
        }
    }

    @Override
    public String getTypeName(Reward reward) {
        return Currency.CurrencyType.fromId(reward.type).getLocalizedName();
    }

    @Override
    public String getDescription(Reward reward) {
        // The formatted amount and the localized name are joined by a single space.
        return DisplayFormatter.formatNumber(reward.amount) + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"gold", "stones", "loyalty_points", "common_gacha_point", "chips", "lives", "news_points", "party_tokens", "props"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }

}
