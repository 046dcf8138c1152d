/*
 * Builds the on-screen views and tooltip popups for gacha rewards, using the icons and titles from
 * GachaReward. createView picks a layout by view type. QUEST returns an icon early, and every
 * other type gets an anonymous LayoutTable whose instance initializer switches on the type. That
 * switch adds either a styled label with the gacha title or an icon image with type-specific
 * sizing. createPopup gives a tooltip only when GachaReward knows a name for the reward type.
 * getSupportedTypes lists the reward type strings this factory answers for.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.reward.RewardFactory;
import com.quaderio.vw.api.Reward;

/**
 * {@link RewardFactory} for gacha rewards
 *
 */
public class GachaRewardFactory implements RewardFactory
{
    @Override
    public Actor createView(final Reward reward, final RewardViewTypes type, final RewardViewOptions options) {
        // QUEST is handled before the table is built, so this type never reaches the switch below;
        // its icon is fetched outside the initializer and captured by the anonymous class.
        if (type == RewardViewTypes.QUEST) {
            final Image image = GachaReward.getGachaIcon(reward.type);
            return new LayoutTable() {
                {
                    add(image).v(70f).o(20f);
                }
            };
        }
        return new LayoutTable() {
            {
                // Caller-supplied reward.text wins, otherwise the title is built from amount and
                // type; only the GIFT_INBOX_DESCRIPTION and LEADERBOARD_DESCRIPTION cases read
                // this value, while the other description cases recompute the title and ignore
                // reward.text.
                String text = reward.text != null ? reward.text : GachaReward.getGachaTitle(reward.amount, reward.type);
                switch (type) {
                    case DESCRIPTION:
                    {
                        // The three plain description cases differ only in the default label style
                        // handed to options.styleLabel: small gray, small dark gray, or medium
                        // gray.
                        add(new Label(GachaReward.getGachaTitle(reward.amount, reward.type), options.styleLabel(Fonts.Styles.smallBoldGrayLabel)));
                        break;
                    }
                    case LEVEL_UP_TEXT:
                    {
                        add(new Label(GachaReward.getGachaTitle(reward.amount, reward.type), options.styleLabel(Fonts.Styles.smallBoldDarkGrayLabel)));
                        break;
                    }
                    case TOP_5000_LEADERBOARD_DESCRIPTION:
                    {
                        add(new Label(GachaReward.getGachaTitle(reward.amount, reward.type), options.styleLabel(Fonts.Styles.mediumBoldGrayLabel)));
                        break;
                    }
                    case GIFT_INBOX_DESCRIPTION: {
                        Label label = new Label(text, options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                        // FIT fitting lets the renderer fit the text to the space the cell gives
                        // it instead of overflowing.
                        label.setFitting(NewFontRenderer.Fitting.FIT);
                        // Alignment is only touched when options supplies one, so the Label's own
                        // default stays in effect otherwise.
                        if (options.align != null) {
                            label.setAlign(options.align);
                        }
                        add(label).c().f();
                        break;
                    }
                    case LEADERBOARD_DESCRIPTION: {
                        Label label = new Label(text, options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                        // Unlike the gift inbox case, the leaderboard text falls back to LEFT when
                        // options gives no alignment.
                        label.setAlign(options.align != null ? options.align : TextAlign.LEFT);
                        add(label).d().f();
                        break;
                    }
                    case QUEST_DESCRIPTION: {
                        // Quest descriptions ignore options entirely and use a fixed small style,
                        // wrapped and left aligned so long text breaks into lines.
                        Label label = new Label(text, Fonts.Styles.smallBoldGrayLabel);
                        label.setWrap(true);
                        label.setAlign(TextAlign.LEFT);

                        add(label).B(75).o(10).n(10);
                        break;
                    }
                    // EVENT_REWARDS and SMALL share one 55 by 55 icon.
                    case EVENT_REWARDS:
                    case SMALL: {
                        add(GachaReward.getGachaIcon(reward.type)).b(55f, 55f);
                        break;
                    }
                    case QUEST_COMPLETED:
                    {
                        // QUEST_COMPLETED is the only case that uses the big icon, and fit scaling
                        // keeps its aspect ratio.
                        Image image = GachaReward.getGachaBigIcon(reward.type);
                        image.setScaling(Scaling.fit);
                        add(image).v(400f);
                        break;
                    }
                    case GIFT_INBOX:
                    case LEADERBOARD: {
                        add(GachaReward.getGachaIcon(reward.type)).c().f();
                        break;
                    }
                    case LEADERBOARD_MINI: {
                        add(GachaReward.getGachaIcon(reward.type)).c().f().v(70f);
                        break;
                    }
                    case BATTLE_REWARDS: {
                        final Image image = GachaReward.getGachaIcon(reward.type);
                        image.setScaling(Scaling.fit);
                        add(image).b(95f, 95f);
                        break;
                    }
                    // Any other view type gets the plain icon with fill scaling and no size
                    // constraints on its cell.
                    default:{
                        final Image image = GachaReward.getGachaIcon(reward.type);
                        image.setScaling(Scaling.fill);
                        add(image);
                        break;
                    }
                }
            }
        };
    }

    @Override
    public PopupBase createPopup(Reward reward, RewardViewTypes type) {
        String name = GachaReward.getGachaName(reward.type);
        // A null name means no popup at all, so callers of createPopup must handle a null result
        // for unnamed gacha types.
        if (name != null) {
            return new TooltipPopup(Strings.gachaRewardTitle, GachaReward.getGachaIcon(reward.type), name);
        }
        return null;
    }

    @Override
    public String[] getSupportedTypes() {
        // A new array is built on each call, so callers may keep or change the returned array
        // without affecting later calls.
        return new String[]{
            "common_gacha",
            "rare_gacha",
            "avatar_gacha",
            "quest_gacha",
            "event_gacha",
            "legend_gacha",
            "raid_gacha",
            "elite_gacha",
            "dungeon_gacha",
            "trader_gacha",
            "troop_gacha",
            "zodiac_gacha",
            "reward_gacha",
            "gem_gacha"
        };
    }
}
