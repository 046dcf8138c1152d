/*
 * Shows a staged team as four fixed slots. Each slot holds a monster card or an empty placeholder,
 * plus that monster's value for one chosen element. The monster list lives in this panel:
 * setMonsters replaces it and relays out the table, and the selection callbacks only relay out
 * from the same list. The table hands this panel to the PartySelection in its T override and
 * removes it in U. Clicking a card sends that monster through the inherited MonsterSelectListener
 * proxy.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.dance.app.Affinity;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

import java.util.ArrayList;
import java.util.List;

/** Panel which contains the staged team. */
public class StagedTeamPanel extends ListenerProxy<MonsterSelectListener> implements MonsterSelectionListener {
    /**
     * Changed only by setMonsters, which keeps it at four entries or fewer; the selection
     * callbacks never write to it.
     */
    private final List<Monster> monsters = new ArrayList<Monster>();
    private Table content;

    /**
     * statType sets both the table's tint and the value each slot shows; selection is used only to
     * add and remove this panel.
     */
    public StagedTeamPanel(final Element statType, final List<Monster> initialMonsters, final PartySelection selection) {
        content = new Table() {
            {
                a(Fonts.tint(Fonts.white, statType.getColor()));
            }

            @Override
            public void layout() {
                a();
                am().d().y();
                // Always four slots: slot i shows monsters.get(i) when i < count, and otherwise
                // the empty-battler image sized with MONSTER_SIZE.
                final int count = monsters.size();
                for (int i = 0; i < 4; i++) {
                    final int slot = i;
                    final boolean hasMonster = (slot < count);

                    e(new Table() {
                        {
                            // Monster portrait
                            {
                                final float MONSTER_SIZE = 138;

                                ae().e(19f).v();
                                if (hasMonster) {
                                    final Monster monster = monsters.get(slot);
                                    final BattlerRegistry rs = App.getManager(BattlerRegistry.class);
                                    final BattlerDefinition bd = rs.getBattler(monster.getName());
                                    final RankInfo rank = bd.getStats();
                                    final Affinity affinity = Affinity.resolve(bd.getElement());

                                    final MonsterCell cell = new MonsterCell();
                                    // The lambda captures this slot's monster; a later layout
                                    // builds a new cell with a new capture.
                                    cell.setClickAction(() -> StagedTeamPanel.this.listeners.onMonsterSelected(monster));
                                    cell.setSize(138).setMonster(monster).setRarity(rank).setAffinity(affinity).hideBase().hideCompleted();
                                    final Actor card = cell.build();
                                    // Only the card in slot 0 receives a_("first_monster").
                                    if (slot == 0) {
                                        card.a_("first_monster");
                                    }
                                    e(card);
                                } else {
                                    e(new Image(Fonts.loadDrawable("ui/management/emptyBattler.png"))).v(MONSTER_SIZE);
                                }
                                aG();
                                ae().e(10f).v();
                            }

                            // Monster stats
                            {
                                final float AFF_ICON_SIZE = 20;
                                final int AFF_WIDTH = 30;
                                final float AFF_VALUE_WIDTH = 100;
                                final int AFF_FONT_SIZE = 27;
                                final LabelStyle style = UiStyles.simpleLabelStyle(AFF_FONT_SIZE, Color.BLACK);

                                if (hasMonster) {
                                    e(new Table() {
                                        {
                                            // The icon comes from Affinity.resolve(statType). The
                                            // number is monster.getAffinity(statType), formatted
                                            // by TextFormatter.c and fitted to its cell.
                                            e(MonsterAssets.createAffinityIcon(Affinity.resolve(statType))).v(AFF_ICON_SIZE).o(4f);
                                            final Monster monster = monsters.get(slot);
                                            e(new Label(TextFormatter.c(monster.getAffinity(statType)), style, NewFontRenderer.Fitting.FIT));
                                        }
                                    }).e(AFF_WIDTH).h(AFF_VALUE_WIDTH);
                                } else {
                                    // Empty slots show Strings.oo in place of a value.
                                    e(new Label(Strings.oo, style)).e(AFF_WIDTH);
                                }
                                aG();
                                ae().e(11f).v();
                            }
                        }
                    }).n(i == 0 ? 16f : 8f).o(i == count - 1 ? 16f : 8f);
                }
            }

            @Override
            protected void T() {
                super.T();
                Log.logVerboseObject("Adding StagedTeam listeners");
                selection.add(StagedTeamPanel.this);
            }

            @Override
            protected void U() {
                super.U();
                Log.logVerboseObject("Removing StagedTeam listeners");
                selection.remove(StagedTeamPanel.this);
            }
        };
        // Must come after content is assigned, because setMonsters calls content.layout().
        setMonsters(initialMonsters);
    }

    public Actor onDone() {
        return content;
    }

    /**
     * All three selection callbacks ignore their arguments and redraw from the held list; the null
     * check covers a call made before content is assigned.
     */
    @Override
    public void onLeaderChanged(final Monster previous, final Monster current) {
        if (content != null) {
            content.layout();
        }
    }

    @Override
    public void onMonsterAdded(final Monster monster) {
        if (content != null) {
            content.layout();
        }
    }

    @Override
    public void onMonsterRemoved(final Monster monster) {
        if (content != null) {
            content.layout();
        }
    }

    public void setMonsters(final List<Monster> monsters) {
        // More than four monsters throws. A list equal by List.equals (same monsters in the same
        // order) skips both the copy and the layout.
        if (monsters.size() > 4) {
            throw new IllegalArgumentException();
        }
        if (!this.monsters.equals(monsters)) {
            this.monsters.clear();
            this.monsters.addAll(monsters);
            content.layout();
        }
    }
}
