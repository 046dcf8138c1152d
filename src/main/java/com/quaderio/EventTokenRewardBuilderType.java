/*
 * Renders event token rewards from a single vector image, whatever the reward's id or amount, and
 * takes names and descriptions straight from the reward's name field.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardBuilderRegistry.RewardBuilderType;
import com.quaderio.gen.Strings;
import com.quaderio.vw.api.Reward;

public class EventTokenRewardBuilderType implements RewardBuilderType {

    /**
     * Resolved once when the class loads, then shared by every icon and tooltip.
     */
    private static final String eventTokenPath = AssetPaths.ui.path("items/event_token.vec");

    @Override
    public Actor createActor(int iconSize, Reward reward) {
        return createIcon(iconSize, reward);
    }

    public SvgWidget createIcon(int iconSize, Reward reward) {
        // Width and height are both iconSize, so the widget is always square.
        final SvgWidget iconImage = new SvgWidget(eventTokenPath, iconSize, iconSize);
        iconImage.a(Scaling.fit);
        return iconImage;
    }

    @Override
    public PopupBase createTooltip(Reward reward) {
        // Builds its own 100 by 100 vector image instead of calling createIcon. Its title is a
        // fixed string rather than the reward name, while its body text key comes from the type.
        return (PopupBase) App.getFactory().create("screens.reward.tool.tip.popup", Strings.eventToken, new SvgWidget(eventTokenPath, 100, 100), Strings.get("tooltip_" + reward.type));
    }

    @Override
    public AssetRequest<Texture, TextureLoader> createAsset(Reward reward, int iconSize) {
        // This type has no texture request, so a registry call to createAsset for event tokens
        // ends in this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTypeName(Reward reward) {
        return reward.name;
    }

    @Override
    public String getDescription(Reward reward) {
        return reward.amount + " " + reward.name;
    }

    @Override
    public String[] getTypes() {
        return new String[]{"event_token"};
    }

    @Override
    public Actor createOverlay(Reward reward) {
        return null;
    }
}
