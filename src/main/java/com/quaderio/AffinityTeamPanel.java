/*
 * Builds a table with one selectable AffinityRow for each affinity, in the order
 * Affinity.getSortedValues returns. Each row gets its Team from the shared PartySelection's rules
 * and draws that team's monsters as cards, along with the team's total for the row's affinity.
 * While in T, a row hands itself to its team and to the team's monsters, so their callbacks can
 * redraw the cards and the total. Clicking a row sends the PartySelection and the row's affinity
 * through the inherited listeners proxy. The table's contents are built inside its own T override,
 * and onDone returns the table.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel showing the team for each affinity, each of which can be selected.
 */
public class AffinityTeamPanel extends ListenerProxy<AffinityTeamListener> {
    /**
     * Supplies each row's Team through getRules().getTeam, and is passed back unchanged to
     * listeners on a click.
     */
    private final PartySelection storage;
    private Table content;

    /**
     * A null storage fails here, but no Team is looked up yet: AffinityRow objects are only
     * created by buildLayout, which runs inside the table's T.
     */
    public AffinityTeamPanel(final PartySelection storage) {
        this.storage = Preconditions.checkNotNull(storage);

        content = new Table() {
            @Override
            protected void T() {
                super.T();
                // buildLayout runs after super.T() on every call of T, so each call creates a new
                // set of AffinityRow objects.
                buildLayout();
            }

            @Override
            protected void U() {
                super.U();
            }

            private void buildLayout() {
                a();
                ae().s(32f).v();

                e(new Table() {
                    {
                        am().d().g();

                        // affToggle alternates 0, 1, 0, ... across affinities. Even rows pass 16
                        // as the second padding argument and 8 as the fourth, and odd rows swap
                        // them, so row 0 gets (13, 16, 13, 8), row 1 gets (13, 8, 13, 16) and row
                        // 2 gets 16/8 again.
                        int affToggle = 0;
                        for (final Affinity affinity : Affinity.getSortedValues()) {
                            e(new AffinityRow(affinity)).d().g().a(13f, affToggle == 0 ? 16 : 8, 13f, affToggle == 0 ? 8 : 16);
                            // aG is called only after the second, fourth, sixth... affinity, that
                            // is while affToggle is still 1 before the flip below.
                            if (affToggle != 0) {
                                aG();
                            }
                            affToggle ^= 1;
                        }
                    }
                }).d().g().v();

                ae().c().f().v();
            }
        };
    }

    public Actor onDone() {
        return content;
    }

    /**
     * One Button per affinity. It implements both listener interfaces so that it can be passed to
     * its Team and to each of the team's monsters, and it refreshes its card list and power total
     * when they call back.
     */
    class AffinityRow extends Button implements MonsterListener, TeamListener {
        private final Affinity affinity;
        private final Team team;
        /**
         * Snapshot of the team's monsters this row listens to; these monsters are the ones
         * unregistered from in U.
         */
        private List<Monster> originalMonsters = new ArrayList<>();
        private Table monsterList;
        private Label powerLabel;

        AffinityRow(final Affinity affinity) {
            this.affinity = Preconditions.checkNotNull(affinity);
            a_("team_" + affinity.getSymbol());
            this.team = Preconditions.checkNotNull(storage.getRules().getTeam(affinity));
            // Seeded here and taken again in T, so the list U walks is the one T last used.
            originalMonsters = new ArrayList<>(team.getMonsters());

            e(new Table() {
                {
                    a(Fonts.tint(Fonts.hardWhiteFilled, affinity.getColor()));
                    e(new Label(affinity.getTooltip().toUpperCase(), UiStyles.labelStyleAlt(38, Color.BLACK))).d().t().r(9f).n(4f).v();
                    e(new Table() {
                        {
                            e(MonsterAssets.createAffinityIcon(affinity)).o(2f);
                            // Placeholder text; updatePowerLabel replaces it at the end of the
                            // constructor.
                            e(powerLabel = new Label("XXX", UiStyles.labelStyleAlt(36, Color.BLACK))).d().t().v();
                        }
                    }).d().t().n(3f).r(-3f).m(1f).v();
                    // layout is overridden so that every call rebuilds the cards from
                    // team.getMonsters(). It is called explicitly from the constructor and from
                    // onMonstersChanged.
                    e(monsterList = new Table() {
                        @Override
                        public void layout() {
                            a();
                            for (final Monster monster : team.getMonsters()) {
                                // A card's rarity and affinity come from the BattlerDefinition
                                // found under the monster's name, not from the Monster object.
                                final BattlerRegistry rs = App.getManager(BattlerRegistry.class);
                                final BattlerDefinition bd = rs.getBattler(monster.getName());
                                final RankInfo rank = bd.getStats();
                                final Affinity battlerAffinity = Affinity.resolve(bd.getElement());
                                final Actor card = new MonsterCell()
                                    .setSize(66)
                                    .setMonster(monster)
                                    .setRarity(rank)
                                    .setAffinity(battlerAffinity)
                                    .hideCompleted()
                                    .hideBase()
                                    .build();
                                e(card).a(1f, 0f, 11f, 0f).d().g();
                            }
                        }
                    }).c().f().A(28f).n(-9f).o(-7f).v();

                    a(Touchable.enabled);
                    // Only the shared PartySelection and this row's affinity are reported; the
                    // Team object itself is not passed.
                    a(() -> AffinityTeamPanel.this.listeners.onTeamSelected(storage, affinity));
                }
            }).c().f();
            // Called directly so a new row already shows its cards and total, without waiting for
            // any callback.
            monsterList.layout();
            updatePowerLabel();
        }

        @Override
        public void onMonsterChanged(final Monster monster) {
            updatePowerLabel();
        }

        /**
         * Called with the team's previous monsters; the list is redrawn and the total power
         * recomputed from the team.
         */
        @Override
        public void onMonstersChanged(final Team team, final List<Monster> old) {
            // b(this) goes to the monsters in the previous snapshot, not to the old parameter.
            // a(this) then goes to the team's current monsters, and that list becomes the snapshot
            // U will later walk.
            for (final Monster monster : originalMonsters) {
                monster.b(this);
            }
            originalMonsters = new ArrayList<>(team.getMonsters());
            for (final Monster monster : originalMonsters) {
                monster.a(this);
            }
            monsterList.layout();
            updatePowerLabel();
        }

        @Override
        public void onManagedChanged(final Team team, final boolean managed) {
            // Don't care
        }

        @Override
        protected void T() {
            super.T();
            // Registers with the team and its monsters only while in T; U undoes this, so each T
            // must be paired with a U.
            team.add(this);
            // Taken again at this point so the set passed to a is exactly the set U later passes
            // to b.
            originalMonsters = new ArrayList<>(team.getMonsters());
            for (final Monster monster : originalMonsters) {
                monster.a(this);
            }
        }

        @Override
        protected void a(final ButtonState buttonState) {
            // DOWN gives 0.7 and every other state gives 1, so leaving DOWN restores the value.
            s().a = buttonState == ButtonState.DOWN ? 0.7f : 1;
        }

        @Override
        protected void U() {
            super.U();
            // Walks the same snapshot T or onMonstersChanged last stored, so each monster that got
            // a(this) gets b(this).
            team.remove(this);
            for (final Monster monster : originalMonsters) {
                monster.b(this);
            }
        }

        @Override
        public void onMonsterUpdated(final Monster monster) {
            // Don't care
        }

        private void updatePowerLabel() {
            // Shows team.getTotalFor(affinity) formatted by TextFormatter.c. Runs at construction,
            // on any monster change and on any team membership change.
            powerLabel.setText(TextFormatter.c(team.getTotalFor(affinity)));
        }
    }
}
