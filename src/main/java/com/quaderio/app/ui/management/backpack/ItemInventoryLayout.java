/*
 * Builds the backpack view: a sort dropdown header above a three-column scrolling grid of cells.
 * The cells show inventory items, owned equipment and owned essence, each narrowed by the optional
 * ItemFilter. buildContent creates the dropdown and first grid, and onShow rebuilds the grid from
 * current data. Taps on cells reach the ItemListener. The three add*Buttons methods share one
 * running cell index, so each kind of cell continues where the previous kind stopped.
 */
package com.quaderio.app.ui.management.backpack;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.App;
import com.quaderio.BaseLayout;
import com.quaderio.BattlerRegistry;
import com.quaderio.CappedCollection;
import com.quaderio.SingleValueCallback;
import com.quaderio.Action;
import com.quaderio.Dropdown;
import com.quaderio.EquipmentItem;
import com.quaderio.HeaderActor;
import com.quaderio.ImageWidget;
import com.quaderio.IntMath;
import com.quaderio.MonsterApi;
import com.quaderio.InventoryItem;
import com.quaderio.LayoutTable;
import com.quaderio.MinigameBooster;
import com.quaderio.MonsterCell;
import com.quaderio.OwnedItemSource;
import com.quaderio.RandomBoosterView;
import com.quaderio.ScrollingGrid;
import com.quaderio.SkinAssets;
import com.quaderio.Stack;
import com.quaderio.SvgWidget;
import com.quaderio.TextureLoader;
import com.quaderio.UiStyles;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.game.battler.QuestItem;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.util.TimeUtils;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Shows the user's Items and related information.
 */
public class ItemInventoryLayout extends BaseLayout {
    /**
     * Created in buildSortDropdown, so setSortSelection only works after buildContent has run.
     */
    private HeaderActor sortDropdown;
    /**
     * Holds every cell created by the latest populateGrid; it is cleared before each rebuild.
     */
    private final Array<MonsterCell> buttons = new Array<>();
    private LayoutTable itemTable;
    /**
     * Replaced by a new grid on each populate that has something to show; an empty result leaves
     * the previous instance here.
     */
    private ScrollingGrid itemGrid;
    /**
     * Null means nothing is excluded. It is read only inside populateGrid, so a new filter shows
     * up on the next build or onShow.
     */
    private ItemFilter filter;
    /**
     * Copied onto each new grid in populateGrid.
     */
    private boolean scrollingDisabled;

    /**
     * These are the categories a user may filter/sort the Items by.
     */
    public enum SortCategory {
        /**
         * The index fixes the dropdown order and the fromIndex lookup. emptyText is a string key
         * that populateGrid resolves when the filtered grid comes out empty.
         */
        ALL(0, "All", Strings.sortAllEmpty), BOOSTER_ITEMS(1, "Boosters", Strings.sortBoostersEmpty), EQUIPMENT(2, "Equipment", Strings.sortEquipmentEmpty), ESSENCE_ITEMS(3, "Essence", Strings.sortEssenceEmpty), QUEST_ITEMS(4, "Quest Items", Strings.sortQuestItemsEmpty);
        private final int index;
        private String name;
        public final String emptyText;

        /**
         * Linear scan over the constants; an index with no match, such as 5, throws
         * IllegalArgumentException.
         */
        public static SortCategory fromIndex(final int index) {
            for (final SortCategory sortCategory : values()) {
                if (sortCategory.index == index) {
                    return sortCategory;
                }
            }
            throw new IllegalArgumentException();
        }

        /**
         * Returns a copy of the constants sorted ascending by index. The indices 0 to 4 follow
         * declaration order today, and the sort keeps the dropdown tied to index if declarations
         * move.
         */
        private static Array<SortCategory> sortedValues() {
            final Array<SortCategory> values = new Array<>(values());
            values.sort(new Comparator<SortCategory>() {
                @Override
                public int compare(SortCategory sortCategory, SortCategory other) {
                    // Subtraction cannot overflow with these small indices.
                    return sortCategory.index - other.index;
                }
            });
            return values;
        }

        private SortCategory(final int index, final String name, final String emptyText) {
            this.index = index;
            // Localized once, when the enum is initialized.
            this.name = Strings.localize(name);
            this.emptyText = emptyText;
        }
    }

    /**
     * May be null; equipment and essence cells skip the callback in that case.
     */
    private ItemListener listener;

    public ItemInventoryLayout(final CappedCollection<InventoryItem> items) {
        // Only the reference is kept; its items are read again on every populateGrid, so changes
        // appear on the next onShow.
        questItemInventory = items;
    }

    public static AssetBundle createAssetBundle() {
        // Lists the textures that the cells and overlays load by path, plus the dropdown's own
        // assets.
        final AssetBundle bundle = new AssetBundle();
        bundle.add(Texture.class, "ui/management/itemBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/management/itemAmount.png", new TextureLoader());
        bundle.add(Texture.class, "ui/management/boosterSmall.png", new TextureLoader());
        bundle.add(Texture.class, "ui/equipment/cellTab.png", new TextureLoader());
        bundle.addAll(Dropdown.createAssets());
        return bundle;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        // Appends this layout's assets to the caller's bundle after the base layout's assets.
        bundle.addAll(ItemInventoryLayout.createAssetBundle());
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the ItemFilter, which will exclude any Items which don't match.
     */
    public void setFilter(final ItemFilter filter) {
        this.filter = filter;
    }

    public void setSortSelection(final SingleValueCallback<Integer> callback) {
        sortDropdown.setOnSelect(callback);
    }

    /**
     * Decides which items are shown in the grid.
     *
     */
    public static interface ItemFilter {
        /**
         * Each overload tests one of the three sources. getSortCategory supplies the empty-grid
         * text when a filter is set.
         */
        boolean matches(InventoryItem item);

        boolean matches(EquipmentItem equipment);

        boolean matches(MinigameBooster essence);

        SortCategory getSortCategory();
    }

    public interface ItemListener {
        /**
         * Called when the user selects a booster item.
         */
        public void onItemSelected(InventoryItem item);

        /**
         * Called when the user selects an EquipmentItem.
         */
        public void onEquipmentSelected(EquipmentItem item);

        /**
         * Called when the user selects an essence item.
         */
        public void onEssenceSelected(MinigameBooster essence);

        /**
         * Called when the user selects an item that is not a booster.
         */
        void onItemAction(InventoryItem item);
    }

    /**
     * Populates the given table and its header with the section items/Items.
     */
    @Override
    public void buildContent(final LayoutTable parent, final LayoutTable section) {
        // Must come before the stack, because the overlay table reads sortDropdown.getPopup().
        buildSortDropdown(section);

        // Stacking the popup table over the item table lets the open dropdown cover the grid.
        section.addStack(itemTable = new LayoutTable(), new LayoutTable() {
            {
                add(sortDropdown.getPopup()).grow().top().left();
            }
        }).grow().fill();

        populateGrid(itemTable);
    }

    @Override
    public void onShow() {
        // Clearing first stops the old grid or empty label from piling up under the new one.
        itemTable.clear();
        populateGrid(itemTable);
    }


    public void refreshButtons() {
        // Calls clear on every cell from the last populate without rebuilding the grid.
        for (final MonsterCell c : buttons) {
            c.clear();
        }
    }

    private void addEquipmentButtons(final int j, final Array<EquipmentItem> equipment, final int columns, final float relativeWidth) {
        // i starts at j, the number of cells already placed. For example, with 4 items and 3
        // columns, the first equipment cell has i = 4, so column 1, row 1.
        int i = j;
        for (int k = 0, size = equipment.size; k < size; ++k) {
            final int column = i % columns;
            final int row = i / columns;

            final EquipmentItem equipmentItem = equipment.get(k);
            final MonsterCell button = createItemButton(equipmentItem.getName(), equipmentItem.getModelPath(), equipmentItem.getAmount());
            buttons.add(button);
            button.setClickAction(new Action() {
                @Override
                public void execute() {
                    if (listener != null) {
                        listener.onEquipmentSelected(equipmentItem);
                    }
                }
            });
            // Equipped pieces get a tab overlay; the negative padding shifts it out from the
            // cell's normal position.
            if (equipmentItem.isEquipped()) {
                button.addOverlay(new LayoutTable() {
                    {
                        add(new Stack() {
                            {
                                add(new ImageWidget(SkinAssets.loadDrawable("ui/equipment/cellTab.png"), Scaling.none));
                                add(new Label(Strings.cellTabLabel, SkinAssets.labelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.FIT));
                            }
                        }).padTop(-80).padLeft(-130).padRight(65);
                    }
                });
            }
            // Every cell goes on page 0, the grid's only page.
            itemGrid.getPage(0).set(column, row, button.build()).prefWidth(Value.b(relativeWidth));
            ++i;
        }
    }

    private void addEssenceButtons(final int j, final Array<MinigameBooster> essence, final int columns, final float relativeWidth) {
        int i = j;
        for (int k = 0, size = essence.size; k < size; ++k) {
            final int column = i % columns;
            final int row = i / columns;

            final MinigameBooster booster = essence.get(k);
            final MonsterCell button = createItemButton(booster.getName(), booster.getModelPath(), booster.getAmount());
            buttons.add(button);
            button.setClickAction(new Action() {
                @Override
                public void execute() {
                    if (listener != null) {
                        listener.onEssenceSelected(booster);
                    }
                }
            });
            itemGrid.getPage(0).set(column, row, button.build()).prefWidth(Value.b(relativeWidth));
            ++i;
        }
    }

    /**
     * Adds a button to the grid for each inventory item.
     */
    private void addItemButtons(final Array<InventoryItem> items, final int columns, final float relativeWidth) {
        // Indexing starts at 0, so this must be the first of the three add methods called.
        for (int i = 0, size = items.size; i < size; ++i) {
            final int column = i % columns;
            final int row = i / columns;

            final InventoryItem inventoryItem = items.get(i);
            final MonsterCell itemCell = new MonsterCell().setIcon("ui/management/itemBackground.png").setPressedIcon("ui/management/itemBackground.png");
            buttons.add(itemCell);
            // The name is chosen in order: the quest item from the registry, then the item's own
            // name, then the default name.
            final QuestItem qItem = App.getManager(BattlerRegistry.class).getQuestItem(inventoryItem.getId());
            boolean isBooster = false;
            String itemName = Strings.defaultItemName;
            // The type strings "booster" and "minigame_booster" decide both the click route and
            // the booster badge.
            if (inventoryItem.getType().equals("booster") || inventoryItem.getType().equals("minigame_booster")) {
                isBooster = true;
            }
            if (qItem != null) {
                itemName = qItem.getName();
            } else if (inventoryItem.getName() != null) {
                itemName = inventoryItem.getName();
            }
            itemCell.setBottomText(itemName);
            // The overlay is keyed by the item id and drawn at 85 by 85.
            final RandomBoosterView overlay = new RandomBoosterView(inventoryItem.getId(), 85, 85);
            itemCell.addOverlay(overlay);
            itemCell.addCount(inventoryItem.getAmount());
            // An item with an expiration shows a countdown, a faded overlay and no click action.
            // When the countdown ends, it asks MonsterApi to refresh the inventory.
            if (inventoryItem.getExpiration() != null) {
                // Reload the inventory once the countdown ends
                CountdownLabel label = new CountdownLabel(inventoryItem.getExpiration(), UiStyles.simpleLabelStyle(32, UiStyles.white), TimeUtils.TimeStyle.SHORT,
                        (expiredLabel, timestamp) -> MonsterApi.refreshInventory(false), null);
                label.setFitting(NewFontRenderer.Fitting.FIT);

                //Fade out the booster overlay
                overlay.setColor(Color.WHITE.r, Color.WHITE.g, Color.WHITE.b, 0.25f);
                LayoutTable table = new LayoutTable();
                table.add(label).grow().width(130f);
                itemCell.addOverlay(table);
            } else { //items with an expiration get no click action
                // The flag is copied into a final local so the anonymous Action can capture it.
                final boolean isBoosterFinal = isBooster;
                itemCell.setClickAction(new Action() {
                    @Override
                    public void execute() {
                        if (isBoosterFinal) {
                            // Boosters go to onItemSelected; every other type goes to
                            // onItemAction.
                            listener.onItemSelected(inventoryItem);
                        } else {
                            listener.onItemAction(inventoryItem);
                        }
                    }

                });
            }

            // Boosters get a small badge anchored bottom-left, and the negative right pad shifts
            // it.
            if (isBooster) {
                final LayoutTable boosterTable = new LayoutTable();
                boosterTable.add(new ImageWidget(SkinAssets.loadDrawable("ui/management/boosterSmall.png"))).grow().left().bottom().pad(0, 0, 0, -20f);
                itemCell.addOverlay(boosterTable);
            }

            itemGrid.getPage(0).set(column, row, itemCell.build()).prefWidth(Value.b(relativeWidth));
        }
    }

    private void buildSortDropdown(final LayoutTable section) {
        //build the sort dropdown
        final Array<String> names = new Array<>();
        for (SortCategory category : SortCategory.sortedValues()) {
            names.add(category.name);
        }

        final TextButton.TextButtonStyle dropdownStyle = Style.Buttons.createBlackButton(false);
        dropdownStyle.font = Style.createBoldLabelStyle(34, Style.BLUE).font;
        dropdownStyle.forceAllCaps = false;
        final Dropdown.DropdownOptions options = HeaderActor.createOptions();
        options.rowHeight = 70;
        options.footer = WidgetUtils::addGradientDividerDefault;
        options.extras = WidgetUtils::addGradientDividerDefault;
        // Transparent background and highlight let the dropdown blend into the header.
        options.setColors(Color.TRANSPARENT, Color.TRANSPARENT).setHighlightColor(Color.TRANSPARENT).setButtonStyle(dropdownStyle);

        sortDropdown = new HeaderActor(names, 0, options);
        section.add(sortDropdown).expandX().fill().fillX();

        // A divider separates the header from the grid below.
        WidgetUtils.addGradientDividerDefault(section);
    }

    /**
     * Helper to create a new grid button for items.
     */
    private MonsterCell createItemButton(final String name, final String iconPath, final int count) {
        // Shared by equipment and essence cells: an item background, a name, a 58 by 85 vector
        // icon from the model path, and a count.
        final MonsterCell mb = new MonsterCell().setIcon("ui/management/itemBackground.png").setPressedIcon("ui/management/itemBackground.png");
        mb.setBottomText(name);
        final SvgWidget widget = new SvgWidget(iconPath, 58, 85);
        mb.addOverlay(widget);
        mb.addCount(count);
        return mb;
    }

    /**
     * Populates the grid with buttons for each Item in the player's inventory
     */
    private void populateGrid(final LayoutTable itemTable) {
        // Collect the items of each section and apply the filter
        final Array<InventoryItem> items = new Array<>(questItemInventory.getItems());
        final Array<EquipmentItem> equipment = App.getManager(OwnedItemSource.class).getOwnedItems();
        final Array<MinigameBooster> essence = App.getManager(OwnedItemSource.class).getOwnedMonsters();
        filterItems(items);
        filterEquipment(equipment);
        filterEssence(essence);

        final int totalSize = items.size + equipment.size + essence.size;
        // With nothing left after filtering, a single label appears: the generic empty text when
        // there is no filter, otherwise the filter category's empty text. No grid is built.
        if (totalSize == 0) {
            itemTable.add(new Label(((filter == null) ? Strings.inventoryEmpty : Strings.resolve(filter.getSortCategory().emptyText)), UiStyles.simpleLabelStyle(32, UiStyles.white)));
            return;
        }

        int columns = 3;
        // Rows round up; 7 cells in 3 columns give 3 rows, with the last row holding one cell.
        int rows = IntMath.ceilDivide(totalSize, columns);

        itemGrid = new ScrollingGrid(1, columns, rows);
        itemGrid.setScrollingDisabled(scrollingDisabled);
        itemGrid.getPage(0).setTopPadding(75);
        itemGrid.setScrollBar(SkinAssets.scrollBar);
        itemGrid.setGap(34);

        //ensure we don't have stale buttons
        buttons.clear();

        addItemButtons(items, columns, 0.77f);
        // Each later kind starts after the earlier ones. With 2 items, 3 equipment and 1 essence,
        // the essence cell gets index 5, so column 2, row 1.
        addEquipmentButtons(items.size, equipment, columns, 0.77f);
        addEssenceButtons(items.size + equipment.size, essence, columns, 0.77f);

        itemTable.add(itemGrid.getActor()).grow().top().left();
    }

    /**
     * Does nothing without a filter; otherwise the iterator removes each non-matching entry in
     * place.
     */
    private void filterEquipment(Array<EquipmentItem> equipment) {
        if (filter != null) {
            for (final Iterator<EquipmentItem> itr = equipment.iterator(); itr.hasNext(); ) {
                EquipmentItem item = itr.next();
                if (!filter.matches(item)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Same pattern for inventory items, run on the copied array.
     */
    private void filterItems(Array<InventoryItem> items) {
        if (filter != null) {
            for (final Iterator<InventoryItem> itr = items.iterator(); itr.hasNext(); ) {
                InventoryItem item = itr.next();
                if (!filter.matches(item)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Same pattern for essence boosters.
     */
    private void filterEssence(Array<MinigameBooster> essence) {
        if (filter != null) {
            for (final Iterator<MinigameBooster> itr = essence.iterator(); itr.hasNext(); ) {
                MinigameBooster item = itr.next();
                if (!filter.matches(item)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Set once in the constructor; populateGrid reads the inventory items from it.
     */
    final CappedCollection<InventoryItem> questItemInventory;
}
