/*
 * Picks the view for a reward. Monster and piece rewards are built here. A complete one gets the
 * monster card, the stats panel and the abilities details. An incomplete one shows a portrait with
 * s().a at 0.5, an animated piece counter, the count of pieces still missing and the rarity. Every
 * other type goes to RewardViewRegistry with the LEADERBOARD view type.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.reward.RewardFactory;
import com.quaderio.share.ViralShare;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.buttons.ManagementButtonFactory;
import com.quaderio.vw.api.Reward;

public class RewardViewFactory {
    public static Actor create(Reward r, ViralShare viralShare) {
        final String type = r.type;
        if (type.equals("monster") || type.equals("piece")) {
            PlayerMonster sm = null;
            ObjectMap<String, Object> monsterData = r.monster;
            // A PlayerMonster is only made when the reward carries monster data; otherwise sm
            // stays null.
            if (monsterData != null) {
                sm = new PlayerMonster(r.monster);
            }

            LayoutTable container = new LayoutTable();
            // complete chooses the full card layout; otherwise the piece-progress layout is built.
            if (r.complete) {
                final LayoutTable monsterCard = new LayoutTable();
                MonsterViews.addMonsterCard(sm, monsterCard);
                final LayoutTable statsTable = new LayoutTable();
                MonsterStatsPanel.Options options = new MonsterStatsPanel.Options().setShowPr(true).setShowLevel(false);
                MonsterStatsPanel statsPanel = new MonsterStatsPanel(sm, options);
                statsTable.e(statsPanel.getTable());
                final LayoutTable detailsTable = new LayoutTable();
                addDetails(sm, detailsTable);
                container.ae().c().f().v();
                container.e(new LayoutTable() {
                    {

                        addSections(this, monsterCard, statsTable, detailsTable);
                        // Only when the share carries a reward: after a 1 s wait, a 0.2 s timed
                        // action passes 50 times percent to t, for example 25 at 0.5, and calls h_
                        // on each update.
                        if (viralShare != null && viralShare.reward != null) {
                            a(Actions.b(Actions.b(1), new TimedAction(0.2f) {
                                @Override
                                protected void c(float percent) {
                                    t(50 * percent);
                                    h_();
                                }
                            }));
                        }
                    }
                }).v();
                container.ae().c().f().v();
            } else {
                final ManagementButtonFactory factory = new ManagementButtonFactory(ManagementFrames.getShrinkableFrame(sm.getElement()));
                LayoutTable table = new LayoutTable();
                MonsterPortrait portrait = new MonsterPortrait(sm.getId(), 200, 250);
                portrait.s().a = 0.5f;
                table.e(portrait).b(280, 300);
                factory.addTopActor(table);
                MonsterPieces pieces = sm.getPieces();
                int obtained = CollectionUtils.countOwned(pieces);
                // The counter starts one piece short and switches to the current count
                // mid-animation: with 3 of 10 pieces owned it shows 2/10, then 3/10.
                final String addedPieces = (obtained - 1) + "/" + pieces.size;
                final String afterAnimation = obtained + "/" + pieces.size;
                final Label label = new Label(addedPieces, new LabelStyle(SkinAssets.Fonts.largeBoldFont, 60, SkinAssets.Colors.blackColor));
                label.setAlign(TextAlign.CENTER);

                final LayoutTable animationTable = new LayoutTable();
                animationTable.b(true);
                animationTable.e(label).v(100);
                Actions.Sequence fadeActions = Actions.d();
                // The values are read when this step runs, not when the sequence is built, so they
                // reflect the table's layout at that moment.
                fadeActions.a(Actions.a(() -> animationTable.b(animationTable.I() + animationTable.H() / 2, animationTable.J() + animationTable.u() / 2)));
                fadeActions.a(Actions.b(0.5f));
                fadeActions.a(Actions.c(2, 2, 0.3f));
                // The text swap comes after the 0.5 s wait and the 0.3 s c(2, 2) step.
                fadeActions.a(Actions.a(() -> label.setText(afterAnimation)));
                animationTable.a(fadeActions);
                animationTable.aO();
                // Appended to the same Sequence after it was attached, so it still runs last,
                // after the text swap.
                fadeActions.a(Actions.c(1, 1, 0.3f));
                factory.addTopActor(WidgetUtils.wrapCentered((Actor) animationTable));
                container.ae().c().f().v();
                container.e(factory.build()).f().b(280, 300).l(20).v();
                container.ae().c().f().v();
                // Pieces still missing, for example 10 - 3 = 7, formatted through Strings.av after
                // Strings.AI.
                int delta = pieces.size - obtained;
                String desc = Strings.AI + " " + Strings.av(delta);
                final Label label2 = new Label(desc, SkinAssets.LabelStyles.mediumBoldBlueLabel);
                label2.setAlign(TextAlign.CENTER);
                label2.setFitting(NewFontRenderer.Fitting.WRAP);
                container.e(label2).d().f().a(20, 30, 20, 30);
                container.aG();
                BattlerRegistry registry = App.getManager(BattlerRegistry.class);
                final BattlerDefinition monsterDef = registry.getBattler(sm.getId());
                // The rarity name comes from the registry definition, not from the reward.
                final Label label3 = new Label(Strings.t(monsterDef.getRarity().getName()), SkinAssets.LabelStyles.mediumGrayLabel);
                container.e(label3).d().m(30).v();
            }
            return container;
        } else {
            return App.getManager(RewardViewRegistry.class).createView(r, RewardFactory.RewardViewTypes.LEADERBOARD);
        }
    }

    /**
     * Adds a header row with the Strings.QN title and a divider, then a MonsterAbilitiesWidget for
     * the monster after aG().
     */
    private static void addDetails(PlayerMonster PlayerMonster, LayoutTable detailsTable) {
        detailsTable.aG();

        // Abilities Title
        detailsTable.e(new LayoutTable() {
            {
                final Label abilitiesTitle = new Label(Strings.QN, SkinAssets.LabelStyles.smallBoldGrayLabel);
                e(abilitiesTitle).t();
                WidgetUtils.addDivider(this);
            }
        }).d().f().n(30).o(30).r(10);
        detailsTable.aG();
        detailsTable.e(new MonsterAbilitiesWidget(PlayerMonster)).d().f().n(20).o(20);
    }

    /**
     * monsterCard and statsTable share one inner table with 3-unit padding on two sides;
     * detailsTable is added after aG() in the outer table.
     */
    private static void addSections(final LayoutTable container, final LayoutTable monsterCard, final LayoutTable statsTable, final LayoutTable detailsTable) {
        container.e(new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        e(monsterCard).c().f().o(10);
                        e(statsTable);
                    }
                }).d().f().n(3).o(3); // thin border
                aG();
                e(detailsTable).c().f();
                aG();
            }
        }).l(4).B(600);
    }
}
