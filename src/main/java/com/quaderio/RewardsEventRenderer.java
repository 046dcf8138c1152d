/*
 * Builds the expandable widget for a rewards event: a header with the title, the expand control
 * and an optional highlight tint, plus a body listing each reward group. Styling comes from the
 * leaderboard event config. Each create call fetches it again into a field that the body builder
 * and addRewards read, so a later create changes the config an earlier widget's body builder sees.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.quests.RewardsEventItem;
import com.quaderio.vw.api.Reward;

public class RewardsEventRenderer implements QuestUi.EventFactory<RewardsEventItem> {
    private static final String BULLET = new String(Character.toChars(9679));
    private LeaderboardEventScreen.EventConfig config;

    @Override
    public LayoutTable create(RewardsEventItem item, Action onRewardsClicked, Action onExpandClicked) {
        this.config = (LeaderboardEventScreen.EventConfig) App.getConfigManager().get("screens.leaderboard.event.config");
        // Runs the config's onChanged hook on every create, before any widget is built.
        Task.functions.run(config.onChanged);
        // The same builder is placed in the header and also passed to ExpandableWidget, which
        // links the header control to the expansion.
        ExpandableWidget.Builder builder = new ExpandableWidget.Builder();
        return new ExpandableWidget(new LayoutTable() {
            {
                if (config.highlightColor != null) {
                    this.addActor(new ImageWidget(SkinAssets.tint(SkinAssets.white, config.highlightColor)));
                }
                this.add(new LayoutTable() {
                    {
                        this.add(new Label(item.title, config.titleStyle)).fillX().expand().center();
                        this.add(builder);
                    }
                }).fill().fillY().pad(20f, 20f, 20f, 0).row();
                Task.Functions.accept(config.headerBuilder, this);
                this.setTouchable(Touchable.enabled);
            }
        },
        () -> new LayoutTable() {
            {
                addRewards(this, item);
                setBackground(config.bodyBackground);
            }
        },
        builder, false);
    }

    private void addRewards(LayoutTable table, RewardsEventItem item) {
        for (RewardsEventItem.EventReward eventReward : item.rewards) {
            table.add(new LayoutTable() {
                {
                    this.add(new LayoutTable() {
                        {
                            int size = eventReward.rewards.size;
                            this.add(new LayoutTable() {
                                {
                                    // With more than one reward the count reads Strings.aw(size).
                                    // Otherwise it is "1 " plus Strings.bPe, so size 3 gives aw(3)
                                    // and size 0 still shows the one-item text.
                                    String amount = size > 1 ? Strings.aw(size) : ("1 " + Strings.bPe);
                                    Label titleLabel = new Label(eventReward.text, config.rewardStyle);
                                    Task.functions.accept(config.rowListener, this);
                                    this.add(titleLabel).padTop(10f);
                                    this.add(new Label("(" + amount + ")", config.countStyle)).padBottom(config.countPadding);
                                }
                            }).fillX().center();
                            if (eventReward.rewardTypes.size > 0) {
                                addRow();
                                int x = eventReward.rewardTypes.size;
                                for (int i = 0; i < x; i++) {
                                    // Each reward type gets its own row, prefixed with BULLET or
                                    // six spaces depending on config.useBullets, with
                                    // config.indent as padding above and below.
                                    add(new Label((config.useBullets ? BULLET + " " : "      ") + eventReward.rewardTypes.get(i), SkinAssets.Fonts.smallFont, config.bulletColor)).fillX().center().pad(config.indent, 0, config.indent, 0);
                                    addRow();
                                }
                            }
                        }
                    }).fillX().center();
                    if (eventReward.rewards.size > 0) {
                        // Reward actors are drawn only for the slice from 0 to 3, spaced 10 apart.
                        // config.chestsDisplay is called again with the same item data before each
                        // one.
                        for (Reward reward : CollectionUtils.slice(eventReward.rewards, 0, 3)) {
                            config.chestsDisplay(item.chestsDisplayData);
                            add(config.createRewardActor(reward)).spaceLeft(10).padBottom(20);
                        }
                    }
                }
            }).fillX().fillY().pad(10f, 0, 10f, 0);
            // Ends the row so that reward groups stack vertically.
            table.addRow();
        }
    }
}
