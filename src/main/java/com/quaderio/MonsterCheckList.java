/*
 * Shows a team as a vertical list of 104-unit rows, each pairing a check box with a monster
 * portrait, name, level, active icon and affinity bar, plus empty and purchase rows. showTeam
 * stores the monsters, the filter and the largest affinity, then rebuilds the CollectionView,
 * whose data source asks createRow for each index. Each monster row stores its check box in
 * checkBoxes, so selection and active changes can update every box without a rebuild. Monster rows
 * listen to their monster and rebuild themselves when it changes.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.widgets.CollectionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonsterCheckList extends AbstractTeamSelector {
    // The check boxes indexed by the monster they are associated with.
    Map<Monster, CheckBox> checkBoxes = new HashMap<>();
    /**
     * Set only by showTeam; row builders read it by index to decide whether a row holds a monster.
     */
    List<Monster> monsters;
    Element filter;
    /**
     * Largest affinity in the current list, used as the full scale of every row's bar so the
     * strongest monster fills it.
     */
    int affinityMax;
    /**
     * Copied from onActiveChanged; while true, a tap on a monster toggles its check instead of
     * reporting a click.
     */
    boolean selecting;
    boolean showPurchaseSlot = true;

    private CollectionView collection = new CollectionView(new CollectionView.DataSource() {
        @Override
        public CollectionView.ItemView createItem(int index) {
            return createRow(index);
        }

        @Override
        public int getCount() {
            // When enabled there is one row per required slot, plus a purchase row while
            // showPurchaseSlot holds and monster storage is below capacity. For example, 5
            // required slots with storage at 20 of 25 gives 6 rows, the sixth being the purchase
            // row. Otherwise there is one row per monster, or none when no list is set.
            if (enabled) {
                int result = getRequiredSlots();
                if (showPurchaseSlot && Inventories.getStorage(PlayerMonster.class).getSize() < Inventories.getStorage(PlayerMonster.class).getCapacity()) {
                    ++result;
                }
                return result;
            } else if (monsters != null) {
                return monsters.size();
            }
            return 0;
        }

        @Override
        public float getItemHeight(int index) {
            return 104;
        }

        @Override
        public void onDataChanged() {
        }
    });

    @Override
    public Actor getView() {
        return collection.getView();
    }

    /** Rebuild the inventory contents. */
    @Override
    public void reset() {
        collection.rebuild();
    }

    @Override
    public void showTeam(List<Monster> monsterList, Element filterType) {
        monsters = monsterList;
        filter = filterType;
        // With a filter, each monster's affinity for that element is compared; otherwise its
        // maximum affinity is used. For values 40, 80 and 100 the result is 100, and a monster at
        // 80 then shows 80 of 100.
        affinityMax = CollectionUtils.max(monsters, new Task.Function1<Integer, Monster>() {
            @Override
            public Integer apply(Monster m) {
                return filterType != null ? m.getElementAffinity(filterType) : m.getMaxAffinity();
            }
        });
        collection.rebuild();
    }

    @Override
    protected void onSelectionChanged() {
        // Pushes the current selection into every stored box; a rebuilt row has already put its
        // new box under the same monster key.
        for (Map.Entry<Monster, CheckBox> entry : checkBoxes.entrySet()) {
            entry.getValue().e(isSelected(entry.getKey()));
        }
    }

    @Override
    protected void onActiveChanged(boolean active) {
        this.selecting = active;
        for (CheckBox box : checkBoxes.values()) {
            box.a(active);
        }
    }

    private CollectionView.ItemView createRow(final int index) {
        return new CollectionView.ItemView() {
            @Override
            public Widget createContent() {
                return new LayoutTable() {
                    private Monster rowMonster = null;
                    private MonsterListener rowListener;

                    //
                    // Actor methods
                    //

                    {
                        // Only rows within the list get a monster and a listener; both callbacks
                        // rebuild the whole row.
                        if (index < monsters.size()) {
                            rowMonster = monsters.get(index);
                            rowListener = new MonsterListener() {
                                @Override
                                public void onMonsterChanged(Monster m) {
                                    buildCell(m);
                                }

                                @Override
                                public void onMonsterUpdated(Monster m) {
                                    buildCell(m);
                                }
                            };
                            buildCell(rowMonster);
                        } else {
                            buildCell(null);
                        }
                    }

                    @Override
                    protected void T() {
                        super.T();
                        // The listener is added in T and removed in U, so it is registered only
                        // between those calls; buildCell never adds it, so a rebuild does not
                        // register it again.
                        if (rowMonster != null) {
                            rowMonster.addListener(rowListener);
                        }
                    }

                    @Override
                    protected void U() {
                        super.U();
                        if (rowMonster != null) {
                            rowMonster.removeListener(rowListener);
                        }
                    }

                    //
                    // Implementation methods
                    //

                    private void onPressedChanged(Button.ButtonState state) {
                        // Writes 0.7 while the state is DOWN and 1 otherwise. Both the check box
                        // and the portrait button send their state changes here, so pressing
                        // either one acts on the row the same way.
                        s().a = state == Button.ButtonState.DOWN ? 0.7f : 1f;
                    }

                    // Rebuilds all of the row's content for m, which is null for purchase and
                    // empty rows, so the listener can call it again whenever the monster changes.
                    private void buildCell(final com.quaderio.player.inventory.monsters.collection.monster.Monster m) {
                        a();
                        am().r(7);
                        final CheckBox box = new CheckBox("", UiStyles.glowCheckStyle()) {
                            @Override
                            protected void a(Button.ButtonState state) {
                                onPressedChanged(state);
                            }
                        };
                        e(new LayoutTable() {
                            {
                                if (m != null) {
                                    // Replacing the map entry keeps checkBoxes pointing at the box
                                    // now shown for m. The box starts from the current active flag
                                    // and selection, and reports each change through
                                    // onMonsterChecked.
                                    checkBoxes.put(m, box);
                                    box.a((Actor.a) () -> listeners.onMonsterChecked(m, box.b_()));
                                    box.a(isActive());
                                    box.e(isSelected(m));
                                    e(box).o(9).n(9);
                                }
                            }
                        }).B(35);
                        // The purchase row is the first index after the required slots, the same
                        // extra row getCount adds; with 5 required slots it is index 5.
                        final boolean purchase = (index == getRequiredSlots());
                        e(new Button() {
                            {
                                LayoutTable portrait = new LayoutTable() {
                                    {
                                        if (m != null) {
                                            // Rarity and element come from the battler registered
                                            // under the monster's name; the list's filter is
                                            // passed along too.
                                            BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(m.getName());
                                            MonsterImages stats = battler.getStats();
                                            Affinity affinity = Affinity.resolve(battler.getElement());
                                            final MonsterCell cell = new MonsterCell();
                                            cell.setSize(84).setMonster(m).setRarity(stats).setAffinity(affinity).setFilterType(filter);
                                            e(cell.build());
                                        } else if (purchase) {
                                            // Render a buy button only if the player is able to purchase another monster.
                                            e(new ImageWidget(Fonts.loadDrawable("ui/team/buyUp.png"))).v(82);
                                        } else {
                                            e(new ImageWidget(Fonts.loadDrawable("ui/management/emptyBattler.png"))).v(82);
                                        }
                                    }
                                };
                                e(portrait).B(100);
                                e(new LayoutTable() {
                                    {
                                        e(new LayoutTable() {
                                            {
                                                am().a(5, 5, 0, 5);
                                                if (m != null) {
                                                    e(new Label(m.getPlayerMonster().getDisplayName(), UiStyles.labelStyle(32, UiStyles.white)));
                                                    // A monster at or above its player monster's max
                                                    // level shows Strings.cbM in maxLevelColor;
                                                    // otherwise it shows text such as L7 in gold.
                                                    boolean maxed = m.getLevel() >= m.getPlayerMonster().getMaxLevel();
                                                    String level = maxed ? Strings.cbM : String.format("L%d", m.getLevel());
                                                    e(new Label(level, UiStyles.labelStyle(32, maxed ? UiStyles.maxLevelColor : UiStyles.gold)));
                                                    // The icon is looked up in the activesSmall atlas by
                                                    // the active's id and appears only when the monster
                                                    // has an active.
                                                    if (m.getPlayerMonster().getActive() != null) {
                                                        TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("activesSmall.atlas");
                                                        ImageWidget icon = new ImageWidget(atlas.getRegion(m.getPlayerMonster().getActive().id));
                                                        icon.a(Scaling.fit);
                                                        e(icon).v(25).m(4);
                                                    }
                                                } else if (purchase) {
                                                    e(new Label(Strings.uv, UiStyles.labelStyle(32, UiStyles.white)));
                                                } else {
                                                    e(new Label(Strings.oo, UiStyles.labelStyle(32, UiStyles.white)));
                                                }
                                                ae().d().g();
                                            }
                                        }).d().g().v();
                                        if (m != null) {
                                            // Makes the same choice as affinityMax, filter
                                            // affinity or maximum affinity, so each bar's value
                                            // and scale agree.
                                            int value = filter == null ? m.getMaxAffinity() : m.getElementAffinity(filter);
                                            AffinityBar bar = new AffinityBar();
                                            bar.setAffinity(Affinity.resolve(filter)).setProgress(value, affinityMax).compact();
                                            e(bar.build()).d().g().n(-26);
                                            e(new Label(DisplayFormatter.formatNumber(value), UiStyles.labelStyleAlt(32, UiStyles.white), NewFontRenderer.Fitting.FIT)).B(66).a(1, 16, 0, 20);
                                        }
                                    }
                                }).d().g().m(14);
                                portrait.R();
                                // On a monster row, the tap toggles the box and reports the new
                                // state while selecting, or reports a plain click otherwise. On
                                // the purchase row, confirmAction runs on the dispatcher only when
                                // not selecting.
                                a((Actor.a) () -> {
                                    if (m != null) {
                                        if (selecting) {
                                            box.e(!box.b_());
                                            listeners.onMonsterChecked(m, box.b_());
                                        } else {
                                            listeners.onMonsterClicked(m);
                                        }
                                    } else if (purchase) {
                                        // The buy monsters button has been clicked.
                                        if (!selecting) {
                                            Task.Dispatcher.run(confirmAction);
                                        }
                                    } else {
                                        throw new IllegalStateException("Slot is not a monster or a purchase?");
                                    }
                                });
                                f(m == null && !purchase);
                            }

                            @Override
                            protected void a(Button.ButtonState state) {
                                onPressedChanged(state);
                            }
                        }).d().g();
                    }
                };
            }
        };
    }
}
