/*
 * Builds a two-column view of a reward monster. The left column layers the portrait, rarity stars
 * and, for events, a tag corner, then adds rows for the active and passive abilities; the right
 * column lists the name, affinity, stamina, pr, an event trophy bonus for events, level progress
 * and zodiac. Rarity comes from the battler registry keyed by reward.id, while every other stat
 * comes from a PlayerMonster and a map built from reward.monster. Ability rows accept clicks and
 * open a popup describing that ability.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.PassiveAbilityStats;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.ActiveAbility;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.views.ImageView;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

/**
 * Builds the widgets that display a reward.
 * @see PlayerMonster
 */
public class RewardWidgets {
    /** Creates a view of the given reward */
    public static Table create(final Reward reward, final ViralShare share) {
        return new Table() {
            {
                // Monster portrait and rarity stars
                final StackTable stack = new StackTable();
                // Each layer sits in its own Table so its padding and alignment affect only that
                // layer.
                stack.add(new Table() {
                    {
                        add(new MonsterPortrait(reward.id, 300, 300)).pad(60, 0, 0, 0);
                    }
                });

                // Rank info for current idol
                final RankInfo rankInfo = GameContext.getManager(BattlerRegistry.class).getBattler(reward.id).getStats();

                stack.add(new Table() {
                    {
                        add(RarityWidgets.rarityStars(rankInfo)).fill().expandX().padLeft(-2); // was offsetX(-2): shift 2 left
                    }
                });

                // Only show the tag on events
                if (reward.event || reward.monster.containsKey("event")) {
                    stack.add(new Table() {
                        {
                            // The corner image uses Scaling.none so it keeps its natural size.
                            add(new Image(Fonts.loadDrawable("ui/management/eventTagCorner.png"), Scaling.none)).fill().expandX().right().pad(65, 20, 0, 0);
                        }
                    });
                }

                // Create monster so we can get active/passive data
                final PlayerMonster monster = new PlayerMonster(reward.monster);

                // Left stack in reward widget
                row().fill().center();
                add(new Table() {
                    {
                        row().left().center();
                        add(stack).fill().expandX();
                        addSpacer();

                        // These rows are empty Tables when the monster lacks that ability.
                        add(createAbilityRow(monster)).padTop(30).fill().center();
                        add(createPassiveRow(monster)).padBottom(30).fill().center();
                    }
                });

                // Right stack in reward widget that shows monster stats
                add(new Table() {
                    {
                        // String-keyed map of the monster's display values; the numeric stats
                        // below fall back to "0" when a key is absent.
                        final AffinityMonsterDataMap battler = AffinityMonsterDataMap.fromMonster(monster);

                        this.row().right().padX(12).left().center();
                        final LabelStyle style = UiStyles.simpleLabelStyle(36, UiStyles.white);
                        this.add(new Table() {
                            {
                                // The name value is cast to CharSequence and shown in a fixed
                                // 225-wide label.
                                final Label label = new Label((CharSequence) battler.get("name"), style);
                                label.setFitting(NewFontRenderer.Fitting.FIT);
                                this.add(label).width(225).left().right();
                            }
                        }).left().center().bottom();
                        WidgetUtils.addGradientDividerDefault(this);
                        // Absence is only logged; the next line substitutes MELODY so the widget
                        // still renders.
                        if (battler.get("affinity") == null) {
                            Log.logError("Server isn't sending an affinity value for this idol. Defaulting to melody.");
                        }
                        final Affinity affinity = battler.getOrDefault("affinity", Affinity.MELODY);
                        // The affinity's own stat is read under the key equal to affinity.id, and
                        // only this icon takes the affinity colour.
                        this.add(AffinityIcons.create(affinity.id, affinity.getTooltip(), String.valueOf(battler.getOrDefault(affinity.id, "0")), affinity.getColor(), UiStyles.white)).bottom();
                        this.add(AffinityIcons.create("stamina", Strings.STAMINA_LABEL, String.valueOf(battler.getOrDefault("stamina", "0")), UiStyles.white, UiStyles.white)).bottom();
                        this.add(AffinityIcons.create("pr", Strings.PR_LABEL, String.valueOf(battler.getOrDefault("pr", "0")), UiStyles.white, UiStyles.white)).bottom();
                        if (reward.event || reward.monster.containsKey("event")) {
                            // The bonus text comes from the PlayerMonster, not from the map.
                            this.add(AffinityIcons.create("eventtrophy", Strings.EVENT_TROPHY_LABEL, monster.getBonus().text, UiStyles.white, UiStyles.white)).bottom();
                        }

                        this.add(new Table() {
                            {
                                final ProgressBar.ProgressBarStyle style = UiStyles.darkProgressStyle();
                                this.add(new Label("L" + monster.getLevel(), UiStyles.simpleLabelStyle(36, UiStyles.gold))).padBottom(12);
                                // Progress is measured within the current level: with experience
                                // 150, current-level threshold 100 and next-level threshold 300,
                                // the bar shows 50 of 200.
                                this.add(new ProgressBar(monster.getExperience() - monster.getCurrentLevelExperience(),
                                        monster.getNextLevelExperience() - monster.getCurrentLevelExperience(), style)).left().top().height(15);
                            }
                        }).left().top().bottom();

                        this.add(new Table() {
                            {
                                this.add(new Label(Strings.ZODIAC_LABEL, UiStyles.simpleLabelStyle(36, UiStyles.white))).padBottom(12).left().right();
                                this.add(new Label(monster.getZodiac().getDisplayName(), UiStyles.simpleLabelStyle(36, monster.getZodiac().getColor())));
                            }
                        }).left().top().bottom();
                    }
                }).padX(40).minHeight(240).left().center();
            }
        };
    }

    /**
     * Returns an empty Table when there is no active ability; otherwise shows its icon on a skill
     * background beside its name and registers a click handler.
     */
    private static Table createAbilityRow(final PlayerMonster monster) {
        return new Table() {
            {
                final ActiveAbility ability = monster.getActive();
                if (ability != null) {
                    // Touch is enabled only in this branch, alongside the click handler registered
                    // below.
                    setTouchable(Touchable.enabled);
                    row().space(5);
                    this.add(new Table() {
                        {
                            this.setBackground(Fonts.loadDrawable("ui/management/skillBackground.png"));
                            this.add(new ImageView(Assets.GamePaths.ActiveIconPaths.activeIconPath(ability.id + ".png"))).size(70);
                        }
                    }).padTop(20).padBottom(20).bottom();
                    this.add(new Label(ability.name, UiStyles.simpleLabelStyle(32, UiStyles.white)));
                    // The popup is built from getActive called again at click time, not from the
                    // ability captured above, and shown with a fade-in.
                    a((Actor.a) () -> {
                        final MonsterInfoModel model = new MonsterInfoModel(monster.getActive());
                        GameContext.getStageManager().show(null, new Popup(model), new FadeInTransition()).start();
                    });
                }
            }
        };
    }

    /**
     * Mirrors createAbilityRow for the passive ability, adding its level beneath the name; the
     * icon path still goes through activeIconPath using stats.icon.
     */
    private static Table createPassiveRow(final PlayerMonster monster) {
        return new Table() {
            {
                final PassiveAbilityStats stats = monster.getPassive();
                if (stats != null) {
                    monster.isPassiveUnlocked();
                    setTouchable(Touchable.enabled);
                    row().space(5);
                    this.add(new Table() {
                        {
                            this.setBackground(Fonts.loadDrawable("ui/management/skillBackground.png"));
                            this.add(new ImageView(Assets.GamePaths.ActiveIconPaths.activeIconPath(stats.icon + ".png"))).size(70);
                        }
                    }).padTop(20).padBottom(10).bottom();
                    this.add(new Table() {
                        {
                            this.add(new Label(stats.name, UiStyles.simpleLabelStyle(32, UiStyles.white))).padBottom(5);
                            this.add(new Label("L" + stats.level, UiStyles.simpleLabelStyle(32, UiStyles.gold)));
                        }
                    });
                    // Same popup flow as the active row, built from getPassive at click time.
                    a((Actor.a) () -> {
                        final MonsterInfoModel model = new MonsterInfoModel(monster.getPassive());
                        GameContext.getStageManager().show(null, new Popup(model), new FadeInTransition()).start();
                    });
                }
            }
        };
    }
}
