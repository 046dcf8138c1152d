/*
 * Builds the icon, tooltip, texture request and labels for the vip_xp and trophy reward types from
 * one path pattern. The tooltip reuses createActor at size 100 together with the type name and
 * description.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

/**
 * Small reward types that only need their own image "ui/rewards/<type>.png" and a name keyed by
 * the type.
 */
public class MiscRewardBuilderType implements RewardBuilderType {

    /**
     * Both createActor and createAsset use this path, so the drawn image and the queued texture
     * are the same file; type "trophy" gives "ui/rewards/trophy.png".
     */
    private static String iconPath(Reward reward) {
        return "ui/rewards/" + reward.type + ".png";
    }

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return new ImageWidget(SkinAssets.loadDrawable(iconPath(reward)));
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // The factory gets the name, a 100-pixel icon and the description in that order, and its
        // result is cast to PopupBase.
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", getTypeName(reward), createActor(100, reward), getDescription(reward));
    }

    @Override
    public AssetRequest<?, ?> createAsset(Reward reward, int iconSize) {
        return new AssetRequest<>(Texture.class, iconPath(reward), new TextureLoader());
    }

    @Override
    public String getTypeName(Reward reward) {
        // vip_xp has its own string; any other type is looked up with its type name as the key.
        return "vip_xp".equals(reward.type) ? Strings.vipXp : Strings.get(reward.type);
    }

    @Override
    public String getDescription(Reward reward) {
        // For example, amount 5 of trophy gives "5 " followed by the trophy's name.
        return reward.amount + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"vip_xp", "trophy"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
