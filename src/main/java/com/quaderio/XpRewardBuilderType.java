/*
 * Handles the two experience reward types, troop_xp and xp, choosing textures by type and by
 * whether the icon is big. createActor and the tooltip share createIcon, and getDescription builds
 * on getTypeName. A type other than these two gives a null icon and a null tooltip, an exception
 * from createAsset and the plain XP name.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class XpRewardBuilderType implements RewardBuilderType {
    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return createIcon(iconSize, reward);
    }

    public ImageWidget createIcon(int iconSize, Reward reward) {
        // Sizes above 50 count as big. A size of 100 selects troop_xp_big.png or xp.png, and a
        // size of 50 selects troop_xp.png or xpSmall.png.
        final boolean big = iconSize > 50;
        switch (reward.type) {
            case "troop_xp":
                return new ImageWidget(SkinAssets.loadDrawable(big ? "ui/rewards/troop_xp_big.png" : "ui/rewards/troop_xp.png"), Scaling.fit);
            case "xp":
                // Only the troop_xp image is given fit scaling. This one is built without a
                // scaling argument.
                return new ImageWidget(SkinAssets.loadDrawable(big ? "ui/rewards/xp.png" : "ui/rewards/xpSmall.png"));
            default:
                return null;
        }
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // Any type that is neither troop_xp nor xp gets no tooltip and falls through to the null
        // return.
        if (reward.type.equals("troop_xp")) {
            return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", Strings.troopXp, createIcon(100, reward), Strings.troopXpTooltip);
        } else if (reward.type.equals("xp")) {
            return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", "XP", createIcon(100, reward), Strings.xpTooltip);
        }
        return null;
    }

    @Override
    public AssetRequest<Texture, TextureLoader> createAsset(Reward reward, int iconSize) {
        switch (reward.type) {
            case "troop_xp":
                // Asset requests always use each type's big texture, whatever iconSize is.
                return new AssetRequest<>(Texture.class, "ui/rewards/troop_xp_big.png", new TextureLoader());
            case "xp":
                return new AssetRequest<>(Texture.class, "ui/rewards/xp.png", new TextureLoader());
            default:
                throw new IllegalArgumentException("Reward type unknown, reward=" + reward);
        }
    }

    @Override
    public String getTypeName(Reward reward) {
        // Every type other than troop_xp, including unknown ones, is named XP.
        if (reward.type.equals("troop_xp")) {
            return Strings.troopXp;
        } else {
            return "XP";
        }
    }

    @Override
    public String getDescription(Reward reward) {
        // For example, an amount of 20 with type xp gives 20 XP.
        return reward.amount + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"troop_xp", "xp"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
