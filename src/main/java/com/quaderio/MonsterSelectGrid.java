/*
 * Lays out a team as a CollectionView of 239-unit rows with four cells each, where each cell holds
 * a monster or one of the action slots after the monsters. countSlots decides how many cells exist
 * and where the buy, select-all and storage slots sit. The data source uses it for the row count,
 * and each cell's refresh calls it again before choosing its content. Monster cells are stored in
 * cells so selection and active changes update them in place, and each cell listens to its monster
 * to refresh itself.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;
import com.quaderio.ui.widgets.CollectionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonsterSelectGrid extends AbstractTeamSelector {
    // The monster cells indexed by the monster they are associated with.
    private Map<Monster, MonsterCell> cells = new HashMap<>();
    private List<Monster> monsters;

    // The functional slots.
    private int buySlot = -1;
    /**
     * Each button is assigned when its slot's cell is built, so it stays null until then and
     * afterwards holds the last one built.
     */
    private Button buyButton;
    private int buyMoreSlot = -1;
    private Button buyMoreButton;
    private int storageSlot = -1;
    private Button storageButton;

    // State
    private boolean selecting;

    private CollectionView collection = new CollectionView(new CollectionView.DataSource() {
        @Override
        public CollectionView.ItemView createItem(int index) {
            return createRow(index);
        }

        @Override
        public int getCount() {
            int cellCount = countSlots();
            // Rows are the slot count divided by four, rounded up: 10 slots give 2 full rows plus
            // 1 for the remaining two, so 3 rows, the last with two blank cells.
            return cellCount / 4 + (cellCount % 4 == 0 ? 0 : 1);
        }

        @Override
        public float getItemHeight(int index) {
            return 239;
        }

        @Override
        public void onDataChanged() {
        }
    });

    @Override
    public Actor getView() {
        return collection.getView();
    }

    // Rebuild the inventory contents.
    @Override
    public void reset() {
        collection.rebuild();
    }

    @Override
    public void showTeam(List<Monster> monsterList, Element filter) {
        monsters = monsterList;
        this.collection.rebuild();
    }

    @Override
    protected void onSelectionChanged() {
        // Updates every stored monster cell with the current selecting flag and its selection.
        for (Map.Entry<Monster, MonsterCell> entry : cells.entrySet()) {
            entry.getValue().updateState(selecting, isSelected(entry.getValue().getMonster()));
        }
    }

    @Override
    protected void onActiveChanged(boolean active) {
        // Stores the flag for later refreshes and pushes it to every monster cell and to each
        // action button built so far.
        this.selecting = active;
        for (MonsterCell cell : cells.values()) {
            cell.updateState(active, isSelected(cell.getMonster()));
        }
        if (buyButton != null) {
            buyButton.f(active);
        }
        if (buyMoreButton != null) {
            buyMoreButton.f(active);
        }
        if (storageButton != null) {
            storageButton.f(active);
        }
    }

    /**
     * Each cell covers index row * 4 + column and rebuilds its content in refresh, both on
     * creation and whenever its monster reports a change.
     */
    private LayoutTable createCell(final int row, final int column) {
        return new LayoutTable() {
            private Monster monster = null;
            private MonsterListener listener = new MonsterListener() {
                @Override
                public void onMonsterChanged(Monster m) {
                    refresh();
                }

                @Override
                public void onMonsterUpdated(Monster m) {
                    refresh();
                }
            };

            //
            // Actor methods
            //

            {
                refresh();
            }

            @Override
            protected void T() {
                super.T();
                // The listener is added in T and removed in U for the monster chosen by the last
                // refresh.
                if (monster != null) {
                    monster.addListener(listener);
                }
            }

            @Override
            protected void U() {
                super.U();
                if (monster != null) {
                    monster.removeListener(listener);
                }
            }

            //
            // Implementation methods
            //

            protected void refresh() {
                a();
                // Recomputes the indices of the action slots.
                countSlots();
                LabelStyle style = UiStyles.simpleLabelStyle(27, UiStyles.white);
                // For example, row 2, column 1 is index 9.
                int index = row * 4 + column;
                // Determine the offset from the top and set the content.
                ae().e(21).v();
                // Branch order matters: a monster index wins, then the buy, select-all and storage
                // indices, then an empty placeholder for the remaining required slots when
                // enabled. Any other index, such as padding in the last row, stays blank.
                if (monsters != null && index < monsters.size()) {
                    // Monster slot.
                    monster = monsters.get(index);
                    BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(monster.getName());
                    MonsterImages stats = battler.getStats();
                    Affinity affinity = Affinity.resolve(battler.getElement());
                    final MonsterCell cell = new MonsterCell().setMonster(monster).setRarity(stats).setAffinity(affinity).setSelectable(true);
                    if (readOnly) {
                        cell.hideCompleted().hideBase();
                    }
                    // When cell.isSelected() is true, a tap flips the cell's isShowOn state and
                    // reports the new value as checked; otherwise it is reported as a plain click
                    // on the monster.
                    e(new SlotCell(cell.build(), createMonsterCard(monster), () -> {
                        if (cell.isSelected()) {
                            cell.updateState(true, !cell.isShowOn());
                            listeners.onMonsterChecked(monster, cell.isShowOn());
                        } else {
                            listeners.onMonsterClicked(monster);
                        }
                    }));
                    // Stored so later selection changes reach this cell, then brought up to date
                    // with the current flag and selection.
                    cells.put(monster, cell);
                    cell.updateState(selecting, isSelected(monster));
                } else if (index == buySlot) {
                    // Buy slot for additional monster storage.
                    e(new SlotCell(buyButton = new ImageButton(Fonts.loadDrawable("ui/team/buyUp.png"), Fonts.loadDrawable("ui/team/buyDown.png")), new Label(Strings.uv, style, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), confirmAction));
                } else if (index == buyMoreSlot) {
                    // The select-all slot is stored in buyMoreButton and captioned Strings.Ke; its
                    // tap runs selectAllAction.
                    e(new SlotCell(buyMoreButton = new ImageButton(Fonts.loadDrawable("ui/team/buyUp.png"), Fonts.loadDrawable("ui/team/buyDown.png")), new Label(Strings.Ke, style, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), selectAllAction));
                } else if (index == storageSlot) {
                    e(new SlotCell(storageButton = new ImageButton(Fonts.loadDrawable("ui/team/storageUp.png"), Fonts.loadDrawable("ui/team/storageDown.png")), new Label(Strings.aDb, style, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), getDeselectAllAction()));
                } else if (enabled && index < getRequiredSlots()) {
                    // Placeholder for an empty required slot.
                    e(new SlotCell(new ImageWidget(Fonts.loadDrawable("ui/management/emptyBattler.png")), new Label(Strings.oo, style, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), null));
                }
            }
        };
    }

    /**
     * Builds a monster cell's caption. It shows the monster's affinity for its own battler element
     * beside that element's icon, then its level text. A COMPLETE monster with an active also
     * shows the active's icon.
     */
    private Actor createMonsterCard(Monster monster) {
        BattlerDefinition battler = App.getManager(BattlerRegistry.class).getBattler(monster.getName());
        final Affinity affinity = Affinity.resolve(battler.getElement());
        // The top of the card contains the affinity icon and the monster's value for that affinity.
        return new LayoutTable() {
            {
                // Inline table for the affinity icon and amount.
                e(new LayoutTable() {
                    {
                        e(AffinityIcons.icon(affinity)).v(23).o(4);
                        e(new Label(DisplayFormatter.formatNumber(monster.getAffinity(affinity)), UiStyles.labelStyle(30, UiStyles.white)));
                    }
                }).r(3).v();
                // Inline table for the <level ><active icon>.
                e(new LayoutTable() {
                    {
                        // At or above the max level the label shows Strings.cbM, otherwise text
                        // such as L7, in gold either way.
                        boolean maxed = (monster.getLevel() >= monster.getPlayerMonster().getMaxLevel());
                        // Level text, or the max-level label.
                        e(new Label(maxed ? Strings.cbM : String.format("L%d", monster.getLevel()), UiStyles.labelStyle(30, UiStyles.gold))).o(8);
                        if (monster.getState() == Monster.State.COMPLETE && monster.getPlayerMonster().getActive() != null) {
                            TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("activesSmall.atlas");
                            ImageWidget icon = new ImageWidget(atlas.getRegion(monster.getPlayerMonster().getActive().id));
                            icon.a(Scaling.fit);
                            e(icon).v(24);
                        }
                    }
                }).e(32).v();
            }
        };
    }

    /**
     * Each row adds four cells, one per column, all with the same row number.
     */
    private CollectionView.ItemView createRow(final int row) {
        return new CollectionView.ItemView() {
            @Override
            public Widget createContent() {
                return new LayoutTable() {
                    {
                        am().d().g().y();
                        for (int i = 0; i < 4; ++i) {
                            e(createCell(row, i)).c().f();
                        }
                    }
                };
            }
        };
    }

    // Counts the grid slots and assigns the indices of the extra action slots,
    // which follow the monster slots.
    private int countSlots() {
        // The indices are reset to -1 first, so a slot whose condition no longer holds matches no
        // cell index.
        buySlot = -1;
        storageSlot = -1;
        buyMoreSlot = -1;
        int slots;
        // For example, enabled with 6 required slots, free storage, selectAllAction set and no
        // deselect action gives buySlot 6, buyMoreSlot 7 and 8 slots, which makes 2 rows.
        if (enabled) {
            slots = getRequiredSlots();
        } else if (monsters != null) {
            slots = monsters.size();
        } else {
            slots = 0;
        }
        // Buy slot, shown while monster storage has room.
        if (confirmAction != null && Inventories.getStorage(PlayerMonster.class).getSize() < Inventories.getStorage(PlayerMonster.class).getCapacity()) {
            // A buy slot needs both confirmAction and monster storage below capacity.
            buySlot = slots;
            ++slots;
        }
        // Select-all slot.
        if (selectAllAction != null) {
            buyMoreSlot = slots;
            ++slots;
        }
        // Storage slot.
        if (hasDeselectAction()) {
            storageSlot = slots;
            ++slots;
        }
        return slots;
    }

}
