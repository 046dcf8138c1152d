/*
 * Builds views for "vip_xp" rewards, every image view using the same vip_xp texture and every
 * amount label formatting reward.amount through Strings.vipXpAmount. Each view type picks its own
 * size, scaling or label style, and types with no case of their own fall back to the unscaled
 * image. Tapping shows a tooltip popup naming and describing VIP XP.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

public class VipXpRewardFactory implements RewardFactory {
    private static final String vip_xp = "ui/rewards/vip_xp.png";

    @Override
    public Actor createView(final Reward reward, RewardViewTypes type, RewardViewRegistry.RewardViewOptions options) {
        switch (type) {
            case DESCRIPTION:
                // Styles built with options.styleLabel follow the caller's font and color; the
                // gacha and QUEST_DESCRIPTION labels below use fixed styles and ignore options.
                return new Label(Strings.vipXpAmount(reward.amount), options.styleLabel(SkinAssets.LabelStyles.smallBoldGrayLabel));
            case EVENT_REWARDS: {
                final Image image = new Image(vip_xp);
                image.setScaling(Scaling.fit);
                return image;
            }
            case GACHA_DESCRIPTION:
                return new Label(Strings.gachaReward(Strings.vipXpAmount(reward.amount)), SkinAssets.LabelStyles.mediumBoldGrayLabel);
            case GACHA_SPINNER_DESCRIPTION:
                return new Label(Strings.vipXpAmount(reward.amount), SkinAssets.LabelStyles.smallBoldGrayLabel);
            case GACHA_SPINNER_OVERLAY:
                // The spinner overlay gets an empty table, so nothing is drawn over the spinner
                // for this reward.
                return new LayoutTable();
            case LEADERBOARD_DESCRIPTION:
            case GIFT_INBOX_DESCRIPTION:
                // FIT sizes the text to the label's space, while QUEST_DESCRIPTION below wraps
                // instead.
                return new Label(Strings.vipXpAmount(reward.amount), options.styleLabel(SkinAssets.LabelStyles.mediumBoldGrayLabel), NewFontRenderer.Fitting.FIT);
            case GIFT_INBOX:
            case LEADERBOARD:
                // Gift inbox and leaderboard rows get a 100x100 fitted image; SMALL uses the same
                // helper with 40.
                return createSizedView(reward, 100);
            case LEVEL_UP:
                return new Image(vip_xp, Scaling.fit);
            case LEVEL_UP_TEXT: {
                final Label label = new Label(Strings.vipXp, options.styleLabel(SkinAssets.LabelStyles.smallBoldWhiteLabel));
                label.setAlign(TextAlign.CENTER);
                return label;
            }
            case QUEST:
                return new LayoutTable() {
                    {
                        Image image = new Image(vip_xp);
                        image.setScaling(Scaling.fill);
                        // The 20x20 image gets 15 of padding above and below and 55 on each side.
                        add(image).width(20).height(20).pad(15, 55, 15, 55);
                        setSize(60, 60);
                    }
                }.ah();
            case QUEST_COMPLETED:
                return new Image(vip_xp, Scaling.fit);
            case QUEST_DESCRIPTION:
                return new Label(Strings.vipXpAmount(reward.amount), SkinAssets.LabelStyles.smallBoldGrayLabel, NewFontRenderer.Fitting.WRAP);
            case SMALL:
                return createSizedView(reward, 40);
            default:
                return new Image(vip_xp, Scaling.none);
        }
    }

    @Override
    public PopupBase createPopup(Reward reward, RewardViewTypes type) {
        // The popup ignores the reward and the view type, so every vip_xp view opens the same
        // tooltip.
        return new TooltipPopup(Strings.vipXp, new Image(vip_xp), Strings.vipXpDescription);
    }

    @Override
    public String[] getSupportedTypes() {
        return new String[] {"vip_xp"};
    }

    /**
     * Puts the image in a table cell of size x size with Scaling.fit, so it keeps its aspect ratio
     * within that square.
     */
    private Actor createSizedView(final Reward reward, final int size) {
        LayoutTable layoutTable = new LayoutTable();
        layoutTable.add(new Image(vip_xp, Scaling.fit)).size(size);
        return layoutTable;
    }
}
