package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.vw.api.Reward;

/**
 * Builds the look of a reward that the reward builder does not know itself.
 */
public interface ExtraRewardBuilder extends RewardBuilderRegistry.RewardBuilderType {
    /** The whole actor for the reward and amount. */
    @Override
    Actor createActor(int amount, Reward reward);

    /** The reward's icon alone. */
    ImageWidget createIcon(int amount, Reward reward);

    // An extra builder only draws the reward: the rest is left to the registry's own builders.
    @Override
    default PopupBase createTooltip(Reward reward) {
        return null;
    }

    @Override
    default AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        return null;
    }

    @Override
    default String getTypeName(Reward reward) {
        return null;
    }

    @Override
    default String getDescription(Reward reward) {
        return null;
    }

    @Override
    default Actor createOverlay(Reward reward) {
        return null;
    }
}
