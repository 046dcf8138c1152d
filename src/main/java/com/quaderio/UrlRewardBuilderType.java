/*
 * Shows rewards whose icon is a remote image addressed by the reward id, with the name and text
 * taken from the reward itself.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.vw.api.Reward;

public class UrlRewardBuilderType implements RewardBuilderType {
    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return createIcon(iconSize, reward);
    }

    public ImageWidget createIcon(int iconSize, Reward reward) {
        // Without an id there is no image. createIcon, and therefore createActor, return null, and
        // the tooltip receives a null icon.
        if (reward.id != null) {
            return new RemoteImage(reward.id, iconSize, iconSize);
        }
        return null;
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", reward.name, createIcon(100, reward), reward.text);
    }

    @Override
    public AssetRequest<Texture, TextureLoader> createAsset(Reward reward, int iconSize) {
        // No local texture can be requested for this type, so asking the registry for an asset for
        // a url reward throws.
        throw new UnsupportedOperationException("URL type rewards are not supported in the minigame");
    }

    @Override
    public String getTypeName(Reward reward) {
        return reward.name;
    }

    @Override
    public String getDescription(Reward reward) {
        // For an amount of 2, this gives 2, then a space, then the reward's name.
        return reward.amount + " " + reward.name;
    }

    @Override
    public String[] getTypes() {
        return new String[]{"url"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
