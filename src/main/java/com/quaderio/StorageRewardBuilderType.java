/*
 * Describes storage rewards with one fixed texture and fixed strings. The reward's amount, used
 * only in the description, is the one field it reads.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class StorageRewardBuilderType implements RewardBuilderType {

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        // iconSize is ignored. The image comes from the same path that createAsset requests.
        return new ImageWidget(SkinAssets.loadDrawable("ui/rewards/storage.png"));
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // Passes 50 as the icon size, though createActor ignores the size.
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", Strings.storage, createActor(50, reward), Strings.storageTooltip);
    }

    @Override
    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        return new AssetRequest<>(Texture.class, "ui/rewards/storage.png", new TextureLoader());
    }

    @Override
    public String getTypeName(Reward reward) {
        return Strings.storage;
    }

    @Override
    public String getDescription(Reward reward) {
        // For an amount of 3, this gives 3, then a space, then the storage string.
        return reward.amount + " " + Strings.storage;
    }

    @Override
    public String[] getTypes() {
        return new String[]{"storage"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }

}
