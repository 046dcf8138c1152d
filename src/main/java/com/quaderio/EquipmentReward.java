package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Builder for "equipment" rewards: the item's own image, named by the reward or by its id.
 */
public class EquipmentReward implements RewardBuilderType {

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return new RandomBoosterView(reward.id, iconSize, iconSize);
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        return new TooltipPopup(getTypeName(reward), createActor(100, reward), Strings.lookup("tooltip_" + reward.id));
    }

    @Override
    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        // Nothing to preload: the image loads itself when it is shown.
        return null;
    }

    @Override
    public String getTypeName(Reward reward) {
        return reward.name != null ? reward.name : reward.id;
    }

    @Override
    public String getDescription(Reward reward) {
        return reward.amount + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"equipment"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
