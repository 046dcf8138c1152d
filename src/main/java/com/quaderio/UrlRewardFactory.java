/*
 * Builds views for "url" rewards: description views show the reward's text or name as labels, and
 * any other view type loads a remote image from reward.id. Such rewards have no popup, so tapping
 * their views opens nothing.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

public class UrlRewardFactory implements RewardFactory {
    @Override
    public Actor createView(Reward reward, RewardViewTypes type, RewardViewRegistry.RewardViewOptions options) {
        switch (type) {
            case LOOT_DESCRIPTION:
                final LabelStyle style = options.styleLabel(SkinAssets.LabelStyles.mediumBoldGrayLabel);
                return new Label(reward.text, style);
            case DESCRIPTION:
                final LabelStyle style2 = options.styleLabel(SkinAssets.LabelStyles.smallBoldGrayLabel);
                return new Label(reward.name, style2);
            default:
                // With no size in the options the image is 50x50; a positive width or height in
                // the options replaces either side on its own.
                final int width = options.widthOr(50);
                final int height = options.heightOr(50);
                return new RemoteImage(reward.id, width, height);
        }
    }

    @Override
    public String[] getSupportedTypes() {
        return new String[] {"url"};
    }

    @Override
    public PopupBase createPopup(Reward reward, RewardViewTypes type) {
        return null;
    }
}
