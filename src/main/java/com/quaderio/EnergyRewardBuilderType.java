/*
 * Builds the icon, tooltip, texture request and display name for energy rewards, choosing between
 * the arena energy variant and the plain energy variant by the reward's type string. createActor
 * and createTooltip both go through createIcon, which picks a big or small UI region by icon size,
 * and getDescription reuses getTypeName. The four strings returned by getTypes are the ones a
 * registry lookup matches against, and the methods differ in how they treat a type outside those
 * four.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.debug.Log;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class EnergyRewardBuilderType implements RewardBuilderType {
    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return createIcon(iconSize, reward);
    }

    /**
     * Maps the reward type to a UI region name. Every type other than arena_energy, including
     * unknown ones, falls through to the plain energy name, so this method never fails.
     */
    private static String currencyIconName(Reward reward, boolean big) {
        switch (reward.type) {
            case "arena_energy":
                return String.format("currency-arena_energy%s", big ? "Big" : "Small");
            case "energy":
            case "energy_refill":
            case "refill_energy":
            default:
                return String.format("currency-energy%s", big ? "Big" : "Small");
        }
    }

    public ImageWidget createIcon(int iconSize, Reward reward) {
        // Sizes above 50 pick the Big region. A size of 100 gives currency-energyBig, and a size
        // of 50 gives currency-energySmall.
        final String icon = currencyIconName(reward, iconSize > 50);
        final ImageWidget iconImage = new ImageWidget(UiAssets.getUiRegion(icon));
        iconImage.a(Scaling.fit);
        return iconImage;
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // The tooltip always uses a 100-pixel icon, so it gets the Big region. Its body text is
        // looked up under tooltip_ plus the type, for example tooltip_arena_energy.
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", getTypeName(reward), createIcon(100, reward), Strings.get("tooltip_" + reward.type));
    }

    @Override
    public AssetRequest<Texture, TextureLoader> createAsset(Reward reward, int iconSize) {
        switch (reward.type) {
            case "arena_energy":
                return new AssetRequest<>(Texture.class, "ui/rewards/arena_energy.png", new TextureLoader());
            case "energy":
                return new AssetRequest<>(Texture.class, "ui/rewards/energy.png", new TextureLoader());
            // Both refill types return null instead of a request, so callers must handle a null
            // request. Unlike the other methods, this one throws for unknown types.
            case "energy_refill":
                return null;
            case "refill_energy":
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getTypeName(Reward reward) {
        switch (reward.type) {
            case "arena_energy":
                return Strings.arenaEnergy;
            case "energy":
                return Strings.energy;
            case "energy_refill":
                return Strings.energyRefill;
            case "refill_energy":
                return Strings.energyRefill;
            default:
                // Unknown types log a warning and fall back to the plain energy name instead of
                // failing.
                Log.logWarningFormat("unspecified reward type %s", reward.type);
                return Strings.energy;
        }
    }

    @Override
    public String getDescription(Reward reward) {
        // For example, an amount of 5 with type energy gives 5, then a space, then the energy
        // string.
        return reward.amount + " " + getTypeName(reward);
    }

    @Override
    public String[] getTypes() {
        return new String[]{"energy", "arena_energy", "energy_refill", "refill_energy",};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
