/*
 * Builds views and tooltip popups for rewards that grant a whole monster or monster pieces. Nearly
 * every path resolves the monster definition through findMonster, which rewrites reward.id to a
 * fixed fallback when the registry has no entry, so later code in the same call sees the fallback
 * id. createView returns a portrait for END_GAME and otherwise builds a LayoutTable whose
 * initializer wraps reward.monster in a PlayerMonster, resolves the battler and switches on the
 * view type. The switch either delegates to helper methods on that table or to the factory's
 * private builders for framed monsters, eggs and amount text. Text generally chooses between
 * whole-monster and piece wording from reward.type being "monster" and reward.complete.
 * createPopup picks a view and description per type and returns null when there is no description.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.RewardViewRegistry.RewardViewOptions;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.reward.RewardFactory;
import com.quaderio.reward.views.FramedMonster;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

/**
 * {@link RewardFactory} for monster and monster piece rewards
 *
 */
public class MonsterRewardFactory implements RewardFactory {
    /**
     * Looks up the battler for reward.id; when the lookup fails it logs, overwrites reward.id on
     * the passed reward object with a fixed fallback id and looks that up instead.
     */
    public static BattlerDefinition findMonster(final Reward reward) {
        BattlerDefinition rv = App.getManager(BattlerRegistry.class).getBattler(reward.id);
        if (rv == null) {
            Log.logError("Could not find Monster id=" + reward.id);
            // Because reward.id itself is changed, any later code that builds a MonsterPortrait
            // from reward.id or looks the id up again also gets the fallback rather than the
            // unknown id.
            reward.id = "fire1"; // Use default monster when we can't find the monster
            rv = App.getManager(BattlerRegistry.class).getBattler(reward.id);
        }
        return rv;
    }

    @Override
    public Actor createView(final Reward reward, final RewardViewTypes type, final RewardViewOptions options) {
        // END_GAME returns before findMonster runs, so here the portrait is built from reward.id
        // exactly as received.
        if (type == RewardViewTypes.END_GAME) {
            return new MonsterPortrait(reward.id, 95, 95);
        }

        return new LayoutTable() {
            {
                // The PlayerMonster wrapper exists only when the reward carries monster data;
                // every later use below checks it for null first.
                final PlayerMonster monster = reward.monster != null ? new PlayerMonster(reward.monster) : null;
                final BattlerDefinition battler = findMonster(reward);
                // statProvider is null whenever battler is null, and only the
                // GACHA_SPINNER_DESCRIPTION case reads it.
                final MonsterImages statProvider = (battler != null) ? battler.getStats() : null;
                switch (type) {
                    case LOOT_DESCRIPTION: {
                        addMonsterDetails(reward, monster, battler);
                        break;
                    }
                    case LOOT: {
                        // LOOT always uses width 100 and the FULL frame, while the inbox, loot
                        // table and summary cases below take their frame size from options.
                        add(sizedFramedMonster(reward, battler, monster, 100, FramedMonster.FramedMonsterSize.FULL));
                        break;
                    }
                    case GACHA: {
                        addMonsterImage(reward, battler);
                        break;
                    }
                    case GACHA_DESCRIPTION: {
                        addStatusLabel(reward, monster, battler);
                        break;
                    }
                    case GACHA_SPINNER: {
                        // eggMonsterView passes a width of 0, so the egg image keeps its natural
                        // size and the cell settings here control the layout.
                        add(eggMonsterView(reward, battler, monster, options)).c().f();
                        break;
                    }
                    case GIFT_INBOX:
                    case LOOT_TABLE:
                    case LOOT_SUMMARY:
                    {
                        add(sizedFramedMonster(reward, battler, monster, 100, options.frameSize));
                        break;
                    }
                    case GACHA_SPINNER_DESCRIPTION: {
                        // The display name is drawn in the monster's own stat color with the small
                        // bold face.
                        Label label = new Label(statProvider.getDisplayName(), new LabelStyle(Fonts.Faces.smallBoldFont, statProvider.getColor()));
                        add(label);
                        break;
                    }
                    case GACHA_SPINNER_OVERLAY: {
                        // event monsters and event rewards get a banner
                        if ((monster != null && monster.hasEvent()) || (monster != null && monster.getEventType() == PlayerMonster.EventType.EVENT_ON) || reward.event) {
                            add(new RarityBanner(StatProviders.getDefaultStat(), 24, 100)).c().v(100).w().t();
                        }
                        break;
                    }
                    case LEADERBOARD_DESCRIPTION: {
                        addMonsterLabel(reward, monster, battler, options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                        break;
                    }
                    case TOP_5000_LEADERBOARD_DESCRIPTION: {
                        add(monsterDescriptionView(reward));
                        break;
                    }
                    case GIFT_INBOX_DESCRIPTION: {
                        // Mystery rewards reveal only the amount; otherwise text is shown only
                        // when a battler was found, and the passive skill row below is added in
                        // either case when the monster has one.
                        if (reward.mystery) {
                            Label label = new Label(Strings.mysteryMonsterAmount(reward.amount), options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                            label.setAlign(options.align != null ? options.align : TextAlign.LEFT);
                            add(label).d().f();
                        } else if (battler != null) {
                            // Whole monsters read as the amount plus the monster's display name,
                            // for example 3 and the display name give "3 " followed by that name;
                            // piece rewards use rewardAmountText.
                            String text = reward.type.equals("monster") ? reward.amount + " " + battler.getStats().getDisplayName() : rewardAmountText(reward);
                            Label label = new Label(text, options.styleLabel(Fonts.Styles.mediumBoldGrayLabel));
                            label.setAlign(options.align != null ? options.align : TextAlign.LEFT);
                            add(label).d().f();
                        }

                        // Add passive skill
                        if (monster != null && monster.getPassive() != null) {
                            // row() starts a new table row so the passive skill sits under the
                            // amount label rather than beside it.
                            row();
                            Label skill = new Label(Strings.passivePrefix + " " + monster.getPassive().name, Fonts.Styles.mediumGrayLabel);
                            skill.setAlign(options.align != null ? options.align : TextAlign.LEFT);
                            add(skill).d().f();
                        }

                        break;
                    }
                    case LEADERBOARD: {
                        add(framedMonsterSmall(reward, battler, monster));
                        break;
                    }
                    case LEADERBOARD_MINI: {
                        add(sizedFramedMonster(reward, battler, monster, 75, FramedMonster.FramedMonsterSize.LB_SMALL));
                        break;
                    }
                    case RAID: {
                        // Plain portraits differ only by size per type: 65 for RAID, 50 for SMALL
                        // and QUEST, 65 with fit scaling for EVENT_REWARDS, 400 for
                        // QUEST_COMPLETED and 75 for unknown types.
                        add(new MonsterPortrait(reward.id, 65, 65)).c().f();
                        break;
                    }
                    case SMALL:
                    case QUEST: {
                        add(new MonsterPortrait(reward.id, 50, 50)).c().f();
                        break;
                    }
                    case QUEST_DESCRIPTION: {
                        addQuestText(reward);
                        break;
                    }
                    case PRIZES: {
                        add(sizedFramedMonster(reward, battler, monster, 75, FramedMonster.FramedMonsterSize.SMALL));
                        break;
                    }
                    case DESCRIPTION: {
                        LabelStyle labelStyle = options.styleLabel(Fonts.Styles.smallBoldGrayLabel);
                        // monsterAmountText does its own registry lookup with reward.id, which by
                        // now may already hold the fallback id set by findMonster.
                        add(new Label(monsterAmountText(reward), labelStyle));
                        break;
                    }
                    case BATTLE_REWARDS: {
                        add(framedMonsterSmall(reward, battler, monster));
                        break;
                    }
                    case EVENT_REWARDS:
                    {
                        final MonsterPortrait portrait = new MonsterPortrait(reward.id, 65, 65);
                        portrait.setScaling(Scaling.fit);
                        add(portrait);
                        break;
                    }
                    case QUEST_COMPLETED: {
                        final MonsterPortrait portrait = new MonsterPortrait(reward.id, 400, 400);
                        add(portrait);
                        break;
                    }
                    default: {
                        // Unknown view types only log at verbose level and still return a 75 by 75
                        // portrait rather than failing.
                        Log.logVerboseFormat("WARN: monster reward type %s doesn't exist, using default", type);
                        add(new MonsterPortrait(reward.id, 75, 75));
                        break;
                    }
                }
            }

            private void addMonsterImage(Reward reward, BattlerDefinition battler) {
                // Hidden rewards show the stats' complete image path with fit scaling instead of
                // the 200 by 200 portrait that names the monster by its battlerId.
                if (reward.hide) {
                    Image monsterImage = new Image(battler.getStats().getCompleteImagePath(), Scaling.fit);
                    add(monsterImage);
                } else {
                    MonsterPortrait monsterPortrait = new MonsterPortrait(battler.battlerId, 200, 200);
                    add(monsterPortrait);
                }
            }

            private void addStatusLabel(Reward reward, PlayerMonster monster, BattlerDefinition battler) {
                String statusKey;
                // The status text comes from the incomplete or complete status key of the
                // monster's stats, then is localized by Strings.phrase.
                if (!reward.complete) {
                    statusKey = battler.getStats().getIncompleteStatusKey();

                } else {
                    statusKey = battler.getStats().getCompleteStatusKey();
                }
                Label label = new Label(Strings.phrase(statusKey), Fonts.Styles.mediumGrayLabel);
                add(label);
            }

            private void addMonsterLabel(Reward reward, PlayerMonster monster, BattlerDefinition battler, LabelStyle labelStyle) {
                // Three outcomes: a complete and visible reward shows the name and, when forced
                // clickable, a details hint; a complete but hidden one shows the amount with a
                // placeholder name; an incomplete one shows the amount text plus any passive
                // skill.
                if (reward.complete) {
                    if (!reward.hide) {
                        // Piece rewards show the colored display name next to a one-piece label
                        // whatever reward.amount holds, while whole monsters show the amount with
                        // the battler's name.
                        if (!reward.type.equals("monster")) {
                            //add count & monster color
                            add(new Label(battler.getStats().getDisplayName(), new LabelStyle(Fonts.Faces.mediumBoldFont, battler.getStats().getColor())));
                            add(new Label(Strings.pieceAmount(1), labelStyle));
                        } else {
                            //non-piece, use default name
                            add(new Label(reward.amount + " " + battler.getName(), labelStyle)).d().t();
                        }

                        row();
                        // options here is the createView parameter captured by the anonymous
                        // table.
                        if (options.forceClickable) {
                            // clickable entries get a hint below the name
                            add(new LayoutTable() {
                                {
                                    // The hint label and the colored cell under it use mirrored
                                    // padding, top-open on the label and bottom-open on the cell,
                                    // so the two read as one block.
                                    add(new Label(Strings.viewDetailsHint, Fonts.Styles.smallBoldBlueLabel)).t().a(12f, 12f, 0f, 12f);
                                    row();
                                    WidgetUtils.addColorCell(this, Fonts.Colors.blueColor).a(0f, 12f, 12f, 12f);
                                }
                            }).c().t().r(-12f).n(-12f);
                        }
                    } else {
                        // For hidden whole monsters the real name is replaced by
                        // Strings.hiddenMonsterName next to the amount; hidden pieces fall back to
                        // the generic piece wording.
                        String amount = reward.type.equals("monster") ? reward.amount + " " + Strings.hiddenMonsterName : rewardAmountText(reward);
                        //Hidden
                        add(new Label(amount, labelStyle));
                    }
                } else {
                    // Incomplete rewards still name whole monsters by display name, while pieces
                    // get the generic amount text.
                    String amount = (reward.type.equals("monster")) ? reward.amount + " " + battler.getStats().getDisplayName() : rewardAmountText(reward);
                    add(new Label(amount, labelStyle)).t();
                    if (monster != null && monster.getPassive() != null) {
                        row();
                        add(new Label(Strings.passivePrefix + " " + monster.getPassive().name, labelStyle)).t();
                    }
                }

            }

            private void addMonsterDetails(Reward reward, PlayerMonster monster, BattlerDefinition battler) {
                // Same complete, hidden and incomplete split as addMonsterLabel, but with fixed
                // styles and with the skill and passive listed for visible complete rewards.
                if (reward.complete) {
                    if (!reward.hide) {
                        //add name
                        if (reward.type.equals("monster")) {
                            //non-piece, use default name
                            add(new Label(battler.getName(), Fonts.Styles.mediumBoldGrayLabel));
                        } else {
                            //add count & monster color
                            add(new Label(battler.getStats().getDisplayName(), new LabelStyle(Fonts.Faces.mediumBoldFont, battler.getStats().getColor())));
                            add(new Label(Strings.pieceAmount(1), Fonts.Styles.mediumBoldGrayLabel));
                        }

                        // add passive & skill name
                        row();
                        // The active skill is added before the passive skill, each on its own row,
                        // and either is skipped when the monster or that skill is missing.
                        if (monster != null && monster.getSkill() != null) {
                            Label skill = new Label(Strings.skillPrefix + " " + monster.getSkill().name, Fonts.Styles.mediumGrayLabel);
                            add(skill).b(2);
                            row();
                        }
                        if (monster != null && monster.getPassive() != null) {
                            Label skill = new Label(Strings.passiveSkillPrefix + " " + monster.getPassive().name, Fonts.Styles.mediumGrayLabel);
                            add(skill).b(2);
                            row();
                        }
                    } else {
                        //Hidden
                        add(new Label(reward.amount + " " + battler.getStats().getDisplayName(), Fonts.Styles.mediumBoldGrayLabel));
                    }
                } else {
                    // This branch only runs when reward.complete is false, so the condition is
                    // never met here and the text always comes from rewardAmountText.
                    String amount = (reward.type.equals("monster") && reward.complete) ? reward.amount + " " + battler.getStats().getDisplayName() : rewardAmountText(reward);
                    add(new Label(amount, Fonts.Styles.mediumBoldGrayLabel));
                }

            }

            // Uses reward.text when set; otherwise, for example, a complete reward of 2 gives "2",
            // a line break and Strings.monsters, while an incomplete reward of 1 gives
            // Strings.pieceAmount(1).
            private void addQuestText(Reward reward) {
                String text = reward.text;
                if (text == null) {
                    if (reward.complete) {
                        text = reward.amount + "\n" + (reward.amount > 1 ? Strings.monsters : Strings.monster);
                    } else {
                        text = reward.amount > 1 ? Strings.piecesAmount(reward.amount) : Strings.pieceAmount(reward.amount);
                    }
                }
                Label label = new Label(text, Fonts.Styles.smallBoldGrayLabel);
                // Wrapping lets the two-line complete text and long custom text break within the
                // cell.
                label.setWrap(true);
                add(label).f().c();
            }
        };
    }

    @Override
    public PopupBase createPopup(final Reward reward, final RewardViewTypes type) {
        // The monster description might be empty
        PlayerMonster monster = reward.monster != null ? new PlayerMonster(reward.monster) : null;
        BattlerRegistry registry = App.getManager(BattlerRegistry.class);
        // findMonster replaces an unknown id with the fallback monster.
        BattlerDefinition battler = findMonster(reward);

        Actor monsterView;
        String description;
        // Each popup type chooses its own monster view and description; the view is only used when
        // the plain TooltipPopup is chosen below.
        switch (type) {
            case BATTLE_DROPS:
            case BATTLE_RECRUIT:
                // Battle drops and recruits use a 150-wide partial frame with rarity hidden.
                monsterView = partialFramedMonster(reward, battler, monster, 150, true);
                description = describeMonster(reward, battler);
                break;
            case EVENT_PASSIVE_MONSTER_REWARD:
                monsterView = new MonsterPortrait(reward.id, 150, 150);
                // Incomplete event passive rewards get a fixed description instead of a generated
                // title.
                description = reward.complete ? describeMonster(reward, battler) : Strings.incompleteMonsterDescription;
                break;
            default:
                monsterView = framedMonsterSmall(reward, battler, monster);
                description = describeMonster(reward, battler);
                break;
        }
        // A null title from describeMonster means no popup for this reward, and callers must
        // handle null.
        if (description == null) {
            return null;
        }

        // A player monster with a positive count gets the detailed MonsterRewardTooltip and the
        // view built above is dropped; compact layout applies only for the two types listed in
        // isCompactLayout.
        if ((monster != null) && (monster.getStats().getCount() > 0)) {
            return new MonsterRewardTooltip(monster, battler, isCompactLayout(type));
        } else {
            return new TooltipPopup(Strings.monster, monsterView, description);
        }
    }

    @Override
    public String[] getRewardTypes() {
        // Both whole-monster and piece rewards are routed to this factory, which is why the code
        // keeps testing reward.type against "monster".
        return new String[]{"monster", "piece"};
    }

    /**
     * Mystery rewards show the mystery egg image whether complete or not; other rewards use the
     * complete or incomplete image path from the monster's stats, and a positive desiredWidth is
     * applied to the image cell.
     */
    private LayoutTable mysteryEggView(final Reward reward, final BattlerDefinition battler, final PlayerMonster monster, final float desiredWidth, final RewardViewOptions options) {
        return new LayoutTable() {
            {
                Cell image;
                if (reward.complete) {
                    if (reward.mystery) {
                        image = add(new Image("ui/puzzle/eggRewards/mystery.png", Scaling.fit));
                    } else {
                        image = add(new Image(battler.getStats().getCompleteImagePath(), Scaling.fit));
                    }
                } else {
                    if (reward.mystery) {
                        image = add(new Image("ui/puzzle/eggRewards/mystery.png", Scaling.fit));
                    } else {
                        image = add(new Image(battler.getStats().getIncompleteImagePath(), Scaling.fit));
                    }
                }

                if (desiredWidth > 0) {
                    image.v(desiredWidth);
                }
            }
        };
    }

    /**
     * A width of 0 skips the width setting in mysteryEggView, leaving the image at its own size.
     */
    private LayoutTable eggMonsterView(final Reward reward, final BattlerDefinition battler, final PlayerMonster monster, final RewardViewOptions options) {
        return mysteryEggView(reward, battler, monster, 0, options);
    }

    /**
     * For a complete whole-monster reward, 3 becomes "3 " plus Strings.monsters and 1 becomes "1 "
     * plus Strings.monster; any other reward above 1, such as 4, uses piecesAmount(4), and amounts
     * of 1 or less use pieceAmount(1).
     */
    private String rewardAmountText(final Reward reward) {
        if (reward.type.equals("monster") && reward.complete) {
            return reward.amount + " " + (reward.amount > 1 ? Strings.monsters : Strings.monster);
        } else {
            return reward.amount > 1 ? Strings.piecesAmount(reward.amount) : Strings.pieceAmount(1);
        }
    }

    /**
     * Unlike rewardAmountText, a complete whole-monster reward above 1 uses the display name, so 2
     * gives "2 " plus that name, while 1 gives "1 " plus the generic Strings.monster; the lookup
     * here has no fallback.
     */
    private String monsterAmountText(final Reward reward) {
        BattlerRegistry registry = App.getManager(BattlerRegistry.class);
        BattlerDefinition battler = registry.getBattler(reward.id);
        MonsterImages statProvider = battler.getStats();

        if (reward.type.equals("monster") && reward.complete) {
            return reward.amount > 1 ? reward.amount + " " + statProvider.getDisplayName() : reward.amount + " " + Strings.monster;
        } else {
            return reward.amount > 1 ? Strings.piecesAmount(reward.amount) : Strings.pieceAmount(1);
        }
    }

    /**
     * A complete whole-monster reward is shown as three fitted labels in one inner row: the amount
     * and name in the monster's color, then the generic monster word in gray; other rewards get
     * the piece amount text.
     */
    private LayoutTable monsterDescriptionView(final Reward reward) {
        return new LayoutTable() {
            {
                final BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(reward.id);
                final MonsterImages statProvider = battler.getStats();
                if (reward.type.equals("monster") && reward.complete) {
                    add(new LayoutTable() {
                        {
                            add(new Label(reward.amount + " ", Fonts.Styles.mediumBoldGrayLabel, statProvider.getColor()) {{
                                setFitting(NewFontRenderer.Fitting.FIT);
                            }});
                            add(new Label(statProvider.getDisplayName() + " ", Fonts.Faces.mediumBoldFont, statProvider.getColor()) {{
                                setFitting(NewFontRenderer.Fitting.FIT);
                            }});
                            add(new Label(Strings.monster, Fonts.Styles.mediumBoldGrayLabel) {{
                                setFitting(NewFontRenderer.Fitting.FIT);
                            }});
                        }
                    }).B(270f);
                } else {
                    add(new Label(reward.amount > 1 ? Strings.piecesAmount(reward.amount) : Strings.pieceAmount(1), Fonts.Styles.mediumBoldGrayLabel));
                }
            }
        };
    }

    private String describeMonster(final Reward reward, final BattlerDefinition battler) {
        return CompactMonsterReward.getRewardTitle(reward, battler);
    }

    private LayoutTable framedMonsterSmall(final Reward reward, final BattlerDefinition battler, final PlayerMonster monster) {
        return sizedFramedMonster(reward, battler, monster, 0, FramedMonster.FramedMonsterSize.SMALL);
    }

    /**
     * Four outcomes: complete, hidden and mystery shows the mystery egg; complete and hidden shows
     * an alternate-image frame built without the battler id; complete and visible shows the full
     * frame with id and any zodiac; incomplete shows a frame without the id.
     */
    private LayoutTable sizedFramedMonster(final Reward reward, final BattlerDefinition battler, final PlayerMonster monster, final float desiredWidth, final FramedMonster.FramedMonsterSize size) {
        return new LayoutTable() {
            {
                Cell frame;
                if (reward.complete) {
                    if (reward.hide) {
                        if (reward.mystery) {
                            Image current = new Image("ui/puzzle/eggRewards/mystery.png", Scaling.fit);
                            frame = add(current);
                        } else {
                            FramedMonster framedMonster = new FramedMonster(battler.getElement(), size);
                            framedMonster.setAltImage(true);
                            framedMonster.setMonsterData(battler.getStats());
                            frame = add(framedMonster.build());
                        }
                    } else {
                        FramedMonster framedMonster = new FramedMonster(battler.battlerId, battler.getElement(), size);
                        framedMonster.setMonsterData(battler.getStats());
                        if (monster != null) {
                            framedMonster.setZodiac(monster.getZodiac());
                        }
                        frame = add(framedMonster.build()).r(1);
                    }
                } else {
                    FramedMonster framedMonster = new FramedMonster(battler.getElement(), size);
                    framedMonster.setMonsterData(battler.getStats());
                    frame = add(framedMonster.build());
                }

                // Callers pass 0 to keep the frame's natural size, as framedMonsterSmall does; any
                // positive width is applied to the frame cell.
                if (desiredWidth > 0f) {
                    frame.v(desiredWidth);
                }
            }
        };
    }

    /**
     * For complete rewards a missing battler or a hidden mystery reward shows the mystery egg, and
     * otherwise a small frame is configured from the flags; incomplete rewards show the stats'
     * incomplete image in an inner table instead of a frame.
     */
    private LayoutTable partialFramedMonster(final Reward reward, final BattlerDefinition battler, final PlayerMonster monster, final float desiredWidth, final boolean hideRarity) {
        return new LayoutTable() {
            {
                Cell innerTable;
                if (reward.complete) {
                    if ((battler == null) || (reward.mystery && reward.hide)) {
                        innerTable = add(new Image("ui/puzzle/eggRewards/mystery.png", Scaling.fit));
                    } else {
                        FramedMonster framedMonster = new FramedMonster(battler.battlerId, battler.getElement(), FramedMonster.FramedMonsterSize.SMALL);
                        framedMonster.setMonsterData(battler.getStats());
                        // The zodiac is only set when rarity is shown and a player monster exists.
                        if (!hideRarity && monster != null) {
                            framedMonster.setZodiac(monster.getZodiac());
                        }
                        framedMonster.setAltImage(reward.complete);
                        framedMonster.setHideRarity(hideRarity);
                        framedMonster.setUseArt(reward.hide);
                        // The image itself is hidden only when the reward is hidden and rarity is
                        // hidden too, which is the case for the battle drop and recruit popups.
                        framedMonster.setHideImage(reward.hide && hideRarity);
                        innerTable = add(framedMonster.build()).r(1);
                    }
                } else {
                    innerTable = add(new LayoutTable() {
                        {
                            Image monsterImage = new Image(battler.getStats().getIncompleteImagePath(), Scaling.fit);
                            add(monsterImage).l(10f);
                        }
                    });
                }
                if (desiredWidth > 0) {
                    innerTable.v(desiredWidth);
                }
            }
        };
    }

    /**
     * True only for LEADERBOARD_DESCRIPTION and EVENT_REWARDS; createPopup passes this to
     * MonsterRewardTooltip to choose its layout.
     */
    private boolean isCompactLayout(final RewardViewTypes type) {
        return type == RewardViewTypes.LEADERBOARD_DESCRIPTION || type == RewardViewTypes.EVENT_REWARDS;
    }
}
