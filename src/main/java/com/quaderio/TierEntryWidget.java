/*
 * Builds one expandable leaderboard tier: the visible part shows an optional header or divider,
 * the tier icon, title, leader and trophy score, and a reward count with at most maxRewardBadges
 * badges. The description provider builds the expanded part, with a full RewardEntryWidget for
 * each reward. Styles come from the static config, which the first table's initializer fetches, so
 * it is set before super returns and before the background tint at the end.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

class TierEntryWidget extends ExpandableWidget {
    /**
     * Shared by all instances and reassigned by each constructor; the description provider reads
     * it when get() is called, not when the widget was built.
     */
    static LeaderboardEventScreen.EventConfig config;

    /**
     * showHeader affects only the row's header; highlight selects the trophy image; toggle goes to
     * ExpandableWidget and, when config.showToggle is set, is also shown beside the reward count.
     */
    public TierEntryWidget(final Leaderboard.LeaderboardTier.LeaderboardTierItem tier, final boolean showHeader, final boolean highlight, final Toggle toggle) {
        super(new LayoutTable() {
            {
                config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
                Task.Functions.run(config.onChanged);
                // header
                if (config.header != null && showHeader) {
                    e(new LayoutTable() {
                        {
                            config.header.build(this);
                        }
                    }).d().f().b(2).e(3).v();
                } else if (config.header == null) {
                    WidgetUtils.addDivider(this).b(2);
                }
                // tier row
                e(new LayoutTable() {
                    {
                        d(25, 15, 25, 20);

                        // icon
                        e(new LayoutTable() {
                            {
                                if (tier.iconUrl != null) {
                                    e(new RemoteImage(tier.iconUrl)).b(72, 96);
                                }
                            }
                        }).o(config.headerGap).k(100);

                        // text
                        e(new LayoutTable() {
                            {
                                // title
                                e(new LayoutTable() {
                                    {
                                        // The user's own tier gets the highlight style for both
                                        // the left text and the title.
                                        LabelStyle highlightStyle = tier.userAt ? config.highlightStyle : config.normalStyle;
                                        e(new Label(tier.left, highlightStyle, NewFontRenderer.Fitting.FIT)).w(10);
                                        e(new Label(tier.title, highlightStyle, NewFontRenderer.Fitting.FIT));
                                    }
                                }).d().t().w(config.rowWidth).v();

                                // leader info
                                e(new LayoutTable() {
                                    {
                                        // leader
                                        Label label = new Label(Strings.cGh + ": " + tier.leader, config.smallStyle, NewFontRenderer.Fitting.FIT);
                                        label.setMarkupEnabled(false);
                                        e(label).v();
                                        // score
                                        e(new LayoutTable() {
                                            {
                                                // highlight also picks the trophy image through
                                                // config.getTrophyImagePath.
                                                e(new ImageWidget(SkinAssets.loadDrawable(config.getTrophyImagePath(highlight)), Scaling.fit)).v(config.trophyIconSize).n(highlight ? -5 : 0).o(5).r(config.trophyGap);
                                                e(new Label(String.valueOf(tier.trophies), config.smallStyle)).r(config.trophyGap);
                                            }
                                        }).t();
                                    }
                                }).d().t();
                            }
                        }).c().f();
                    }
                }).c().g().w();
                // rewards summary
                e(new LayoutTable() {
                    {
                        // title with reward count and the toggle
                        e(new LayoutTable() {
                            {
                                // A tier without a rewards list counts its single reward, if any.
                                e(new Label(String.format("%s (%d)", Strings.bPi, tier.rewards != null ? tier.rewards.size : (tier.reward != null ? 1 : 0)), config.rewardsTitleStyle));
                                // Without showToggle the toggle is not placed here, though
                                // ExpandableWidget still receives it.
                                if (config.showToggle) {
                                    e(toggle).n(8);
                                    toggle.a(config.toggleButtonColor);
                                }
                                padLeft(100);
                            }
                        }).u();
                        aG();
                        // reward badges
                        e(new LayoutTable() {
                            {
                                // Badges are capped at maxRewardBadges: with a limit of 3 and 5
                                // rewards, three badges plus the more button appear; with exactly
                                // 3 rewards no button is added.
                                if (tier.rewards != null && tier.rewards.size > 0) {
                                    for (Reward r : CollectionUtils.slice(tier.rewards, 0, config.maxRewardBadges)) {
                                        config.addRewardBadge(this, r);
                                    }
                                    if (tier.rewards.size > config.maxRewardBadges) {
                                        ae().B(10);
                                        Button button = Task.Functions.create(config.moreButton, this);
                                    }
                                }
                            }
                        }).c().u();
                    }
                }).e().h().a(16, 0, config.rewardsBottomPadding, 20);
                aG();
            }

            @Override
            public float getPrefWidth() {
                // Keeps the row at least 120 wide even when its children need less.
                return Math.max(super.getPrefWidth(), 120);
            }
        }, new DescriptionWidgetProvider() {
            @Override
            public LayoutTable get() {
                return new LayoutTable() {
                    {
                        // header
                        if (config.header != null) {
                            e(new LayoutTable() {
                                {
                                    config.header.build(this);
                                }
                            }).d().f().b(2).e(3).m(30).v();
                        } else {
                            WidgetUtils.addDivider(this);
                        }
                        // rewards
                        am().d().t().h().n(50).m(20);
                        // A single tier.reward takes priority, so the rewards array is not shown
                        // when it is set; with neither, only the header remains.
                        if (tier.reward != null) {
                            e(new RewardEntryWidget(tier.reward, tier.chestsDisplayData));
                        } else if (tier.rewards != null) {
                            int i = 0;
                            for (Reward r : tier.rewards) {
                                e(new RewardEntryWidget(r, tier.chestsDisplayData));
                                aG();
                                // Separators go only between entries, using the hash image or,
                                // when the config has one, the config divider; three rewards give
                                // two separators.
                                if (i < tier.rewards.size - 1) {
                                    if (config.divider == null) {
                                        e(new Image("ui/common/hashDivider.png"));
                                    } else {
                                        e(new LayoutTable() {
                                            {
                                                config.divider.build(this);
                                            }
                                        }).c().f().n(100).o(100);
                                    }
                                    aG();
                                }
                                i++;
                            }
                        }
                    }
                };
            }
        }, toggle, true);
        // Uses the config background when set, white otherwise; config was assigned inside the row
        // table passed to super, so it is already set here.
        a(SkinAssets.tint(SkinAssets.white, config.background != null ? config.background : SkinAssets.Colors.whiteColor), false);
    }
}
