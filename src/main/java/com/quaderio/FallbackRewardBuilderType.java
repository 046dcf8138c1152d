/*
 * Builds the look of "gift" rewards: each is drawn with one gift image, which createAsset requests
 * for preloading. getTypeName gives the server's name or a shared fallback string, and both the
 * tooltip and the description use it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Last in the registry: plain gift rewards, shown with the generic gift image and the name the
 * server sent, or "reward" when there is none.
 */
public class FallbackRewardBuilderType implements RewardBuilderType {
    private static final String GIFT = "ui/rewards/gift.png";

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        // iconSize is ignored, so every gift reward gets the same drawable at its own size.
        return new ImageWidget(SkinAssets.loadDrawable(GIFT));
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", getTypeName(reward), createActor(100, reward), reward.text);
    }

    @Override
    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        return new AssetRequest<>(Texture.class, GIFT, new TextureLoader());
    }

    @Override
    public String getTypeName(Reward reward) {
        return reward.name != null ? reward.name : Strings.reward;
    }

    @Override
    public String getDescription(Reward reward) {
        // With amount 3 and no name this gives "3 " followed by Strings.reward.
        return reward.amount + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"gift"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        // Gifts carry no overlay.
        return null;
    }
}
