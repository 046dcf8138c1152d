/*
 * Shows xp rewards with the fixed xp image, using the image in a table with different cell
 * settings for QUEST than for the other types. QUEST_DESCRIPTION returns just the amount as a
 * label. The popup is the same fixed tooltip for every reward.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

/**
 * {@link RewardFactory} for xp rewards
 *
 */
public class XpRewardFactory implements RewardFactory
{
    @Override
    public Actor createView(final Reward reward, final RewardViewTypes type, RewardViewOptions options) {
        if (type == RewardViewTypes.QUEST) {
            return new LayoutTable() {
                {
                    Image image = new Image("ui/rewards/xp.png");
                    image.setScaling(Scaling.fill);

                    // Quest rewards get their own cell settings here, while every other type
                    // except QUEST_DESCRIPTION uses the cell settings in the else branch below.
                    add(image).o(15).v(55);
                }
            }.ah();
        } else if (type == RewardViewTypes.QUEST_DESCRIPTION) {
            // Concatenating with "" turns the amount into its decimal text, so 150 displays as
            // "150".
            return new Label("" + reward.amount, Fonts.Styles.mediumBoldGrayLabel);
        } else {
            return new LayoutTable() {
                {
                    Image image = new Image("ui/rewards/xp.png");
                    image.setScaling(Scaling.fill);

                    add(image).c().f().l(5);
                }
            }.ah();
        }
    }

    @Override
    public PopupBase createPopup(Reward reward, RewardViewTypes type) {
        // The title is the literal "XP" rather than a Strings entry, and the popup does not depend
        // on the reward or the view type.
        return new TooltipPopup("XP", new Image("ui/rewards/xp.png"), Strings.xpRewardDescription);
    }

    @Override
    public String[] getSupportedTypes() {
        return new String[]{"xp"};
    }
}
