/*
 * Shows unlock rewards with a per-reward image found from the reward's id, and uses the reward's
 * text as both the name and the description.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class UnlockRewardBuilderType implements RewardBuilderType {

    private static String texturePath(String id) {
        // Appends .png to the id and resolves it under the unlock image path. createActor and
        // createAsset both call this method, so they always refer to the same file.
        return AssetPaths.ui.rewards.unlocks.unlockPath(id + ".png");
    }

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        final ImageWidget iconImage = new ImageWidget(SkinAssets.loadDrawable(texturePath(reward.id)), Scaling.fit);
        // The size is set explicitly to iconSize in both dimensions, while fit scaling keeps the
        // image's proportions inside it.
        iconImage.e(iconSize, iconSize);
        return iconImage;
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // Unlike the other builders, the tooltip text key is built from the reward id, not from
        // its type.
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", reward.text, createActor(100, reward), Strings.get("tooltip_" + reward.id));
    }

    @Override
    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        return new AssetRequest<>(Texture.class, texturePath(reward.id), new TextureLoader());
    }

    @Override
    public String getTypeName(Reward reward) {
        return reward.text;
    }

    @Override
    public String getDescription(Reward reward) {
        // The description leaves out the amount and repeats the name text.
        return reward.text;
    }

    @Override
    public String[] getTypes() {
        return new String[]{"unlock"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
