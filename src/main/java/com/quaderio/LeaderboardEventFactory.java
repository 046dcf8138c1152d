/*
 * Builds the expandable personal box for leaderboard events: a row with a picture, name, rank,
 * trophy score and next-tier text and, when rewards are given, a panel that switches between a
 * summary of at most three reward badges and the full reward list. The two public wrappers write
 * item.name from the crew or the login, supply the picture, then delegate to createWithActor.
 * Styles come from an event config read from the App registry into the static config field, which
 * the private builders read. Switching panels also moves a layout cell value between two offsets.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.crews.Crew;
import com.quaderio.crews.flag.Flag;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.leaderboard.api.Leaderboard;
import com.quaderio.ui.chest.ChestSlotData;
import com.quaderio.vw.api.Reward;

/**
 * Creates actors for the troop(individuals)/crew expand boxes in events
 */
public class LeaderboardEventFactory extends LayoutTable {
    /**
     * Shared by every factory method and the inner tables. createWithActor and
     * createForCurrentCrew replace it on each call, createWithFlag loads it only while null, and
     * buildPersonalRow and buildRewardSummary read it without a check.
     */
    static LeaderboardEventScreen.EventConfig config;

    public interface EventCallback {
    }

    /**
     * Re-fetches the config and runs its onChanged task before building, so every table below uses
     * the current styles. With null rewards no divider or reward panel is added, and scrollCell,
     * personalPanel and tierPanel stay unset.
     */
    public static LayoutTable createWithActor(final Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem item, final String iconPath, final Array<Reward> rewards, final Actor actor, EventCallback callback) {
        config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
        Task.Functions.run(config.onChanged);
        return new LayoutTable() {
            {
                config.addBackground(this);

                e(new LayoutTable() {

                    // Passed both to the panel actions and to the TimedAction that moves the
                    // scroll cell, so both changes share one length.
                    final float rowGap = ExpandableWidget.DEFAULT_GAP;

                    LayoutTable personalPanel, tierPanel;

                    Cell<?> scrollCell;

                    // Measured once after the reward panels are built; their difference is the
                    // cell offset of the summary state.
                    private float personalHeight, tierHeight;

                    ToggleWidget scrollPane;

                    {
                        a(SkinAssets.tint(config.panelBackground, config.subHeaderColor), false);

                        // user info
                        e(new LayoutTable() {
                            {
                                e(actor).B(140).a(16, 25, 16, 0).w(5).o(config.cellGap);
                                e(buildPersonalRow(item, iconPath)).c().f();
                            }
                        }).d().g().v();

                        // rewards
                        if (rewards != null) {
                            e(new Image("ui/common/hashDivider.png")).m(8).v();
                            scrollPane = new ToggleWidget() {

                                // Exactly one reward pins the panel to the list state, since
                                // onCheckChanged then forces checked to true.
                                boolean singleReward = rewards.size == 1;

                                private final ExpandableWidget.Toggle toggle = new ExpandableWidget.Toggle();

                                {
                                    a(Touchable.enabled);

                                    // summary panel
                                    personalPanel = buildRewardSummary(rewards, config.rewardStyle);

                                    // reward list panel
                                    tierPanel = LeaderboardEventFactory.buildRewardList(rewards, item.chestsDisplayData, config.rewardStyle);

                                    personalPanel.b(toggleListener());
                                    tierPanel.b(createListener(true));
                                    toggle.b(toggleListener());

                                    a(new LayoutTable() {
                                        {
                                            e(personalPanel).c().g().w().t();
                                        }
                                    }, tierPanel).c().f();

                                    e(toggle).c().w();

                                    toggle.a(!singleReward);
                                    // Starts checked only for a single reward; the matching cell
                                    // offset is set below once the panel heights are known.
                                    setCheckedState(singleReward, true);
                                }

                                /** Updates the toggle state and animates the panels */
                                @Override
                                protected void onCheckChanged(boolean checked, boolean animate) {
                                    // If there is only one Reward continue to show List state
                                    if (singleReward) {
                                        // Forcing animate as well keeps the single-reward case on
                                        // the direct-assignment branch, so animateScroll is never
                                        // called for it.
                                        checked = true;
                                        animate = true;
                                    }
                                    toggle.showState(checked, animate);
                                    updateTouchable();
                                    if (animate) {
                                        // Only the build (which sets the scroll offset after) and
                                        // a single reward pass true; a tap toggles with false.
                                        personalPanel.s().a = checked ? 0f : 1f;
                                        tierPanel.s().a = !checked ? 0f : 1f;
                                    } else {
                                        // Checked gives the summary Actions.d and the list
                                        // Actions.c, unchecked swaps them, and the scroll cell is
                                        // then animated to match.
                                        personalPanel.a(checked ? Actions.d(rowGap) : Actions.c(rowGap));
                                        tierPanel.a(checked ? Actions.c(rowGap) : Actions.d(rowGap));
                                        applyScrollState();
                                    }
                                }

                                private void applyScrollState() {
                                    animateScroll(isChecked());
                                }

                                // Only the panel matching isChecked accepts touches: the list when
                                // checked, the summary otherwise.
                                private void updateTouchable() {
                                    personalPanel.a(isChecked() ? Touchable.disabled : Touchable.enabled);
                                    tierPanel.a(isChecked() ? Touchable.enabled : Touchable.disabled);
                                }
                            };
                            scrollCell = e(scrollPane).d().f().a(0, 40, 0, 40);
                            tierPanel.aO();
                            personalPanel.aO();
                            h(true);
                            // Read after the layout calls above and never refreshed, so later size
                            // changes of either panel do not change the offsets animateScroll
                            // uses.
                            personalHeight = personalPanel.u();
                            tierHeight = tierPanel.u();

                            // The starting offset is the height difference so the cell begins in
                            // summary position, e.g. 200 - 500 gives -300, or 0 when the list is shown.
                            scrollCell.m(scrollPane.isChecked() ? 0f : (personalHeight - tierHeight) / 1f);
                        }

                    }

                    // Moves the scroll cell from its current value k to the target f with one
                    // TimedAction: b true targets 0 (list), false targets personalHeight -
                    // tierHeight (summary). With k = -300 and f = 0, a step value f2 of 0.5 gives
                    // -300 + 300 * 0.5 = -150. Each step invalidates scrollPane so the new value
                    // is laid out.
                    private void animateScroll(boolean b) {
                        final float f = b ? 0.0f : personalHeight - tierHeight;
                        // Captured when the action is created, so an animation begun mid-way
                        // starts from wherever the previous one left the cell.
                        final float k = scrollCell.k();
                        scrollPane.a(new TimedAction(rowGap) {
                            @Override
                            protected void c(float f2) {
                                scrollCell.m((k + (f - k) * f2) / 1.0f);
                                scrollPane.invalidate();
                            }
                        });

                    }
                }).d().f();
            }
        };
    }

    /**
     * Returns null when the user has no crew or item is null; otherwise writes the crew name into
     * item.name, changing the caller's object, and uses the crew flag as the picture.
     */
    public static LayoutTable createWithFlag(Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem item, final String iconPath, final Array<Reward> rewards, EventCallback callback) {
        if (config == null) {
            config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
        }
        final Crew crew = App.getManager(CrewStore.class).getCrew();
        if (crew == null || item == null) {
            return null;
        }
        item.name = crew.getName();
        return createWithActor(item, iconPath, rewards, new LayoutTable() {
            {
                Flag flag = crew.get(Flag.class);
                e(new FlagWidget(flag, 150, 150)).a(-10, 0, -10, 0);
            }
        }, null);
    }

    /**
     * Overwrites item.name with the current module's login and uses the config's user portrait as
     * the picture; item must be non-null, as it is written before any check.
     */
    public static LayoutTable createForCurrentCrew(Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem item, final String iconPath, final Array<Reward> rewards, EventCallback callback) {
        config = (LeaderboardEventScreen.EventConfig) App.getInstance().getObject("screens.leaderboard.event.config");
        item.name = App.getModules().getCurrent().getLogin();
        return createWithActor(item, iconPath, rewards, new LayoutTable() {
            {
                config.addUserPortrait(this);
            }
        }, callback);
    }

    /**
     * Reads the static config, so it must run after createWithActor has set it. Rows are the name,
     * the rank, the icon with the trophy score, then the next-tier text.
     */
    private static LayoutTable buildPersonalRow(final Leaderboard.LeaderboardPersonal.LeaderboardPersonalItem personalItem, final String iconPath) {
        return new LayoutTable() {
            {
                // user name
                Label name = new Label(personalItem.name, config.headerStyle);
                // The name comes from crew or login data, so markup is turned off to show it as
                // written.
                name.setMarkupEnabled(false);
                e(name).b(3).d().t();

                // user rank
                aG();
                e(new Label(personalItem.rankText, config.bodyStyle)).b(3).d().t();

                // icon
                aG();
                e(new Image(iconPath, Scaling.fit)).v(30).o(5);

                // score
                e(new Label(String.valueOf(personalItem.trophies), config.bodyStyle));

                // next reward
                Label tierLabel = new Label(personalItem.nextTierText, config.tierStyle);
                tierLabel.setFitting(NewFontRenderer.Fitting.FIT);
                e(tierLabel).h(300).d().t().n(10);
            }
        };
    }

    /**
     * Builds a Table listing the rewards with dividers between them.
     */
    static LayoutTable buildRewardList(final Array<Reward> rewards, final Array<ChestSlotData> chestSlots, final LabelStyle style) {
        return new LayoutTable() {
            {
                am().d().t().h().m(20);
                // Null rewards leave the table empty; an empty array still shows the count label
                // but no entries.
                if (rewards != null) {
                    e(new LayoutTable() {
                        {
                            e(new Label(Strings.ad(rewards.size), style));
                        }
                    }).n(10);
                    aG();
                    int i = 0;
                    for (Reward r : rewards) {
                        e(new RewardEntryWidget(r, chestSlots)).e(100).v();
                        // A divider goes only between entries: with three rewards, after indexes 0
                        // and 1 but not after 2.
                        if (i < rewards.size - 1) {
                            e(new Image("ui/common/hashDivider.png")).v();
                        }
                        i++;
                    }
                }
            }
        };
    }

    /**
     * Builds a panel with text of reward size at the top and up to three reward badges at the bottom.
     */
    private static LayoutTable buildRewardSummary(final Array<Reward> rewards, final LabelStyle style) {
        // Expects non-null rewards, as it reads rewards.size; createWithActor only calls it inside
        // its null check.
        return new LayoutTable() {
            {
                am().d().t().h().n(10).m(20);
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.ad(rewards.size), style));
                    }
                });
                aG();
                e(new LayoutTable() {
                    {
                        if (rewards.size > 0) {
                            // Only the first three rewards get badges, each added through the
                            // config's addRewardBadge.
                            for (Reward r : CollectionUtils.slice(rewards, 0, 3)) {
                                config.addRewardBadge(this, r);
                            }
                        }
                    }
                }).c().t();
            }
        };
    }

}
