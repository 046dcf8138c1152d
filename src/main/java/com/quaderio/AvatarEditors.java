/*
 * Builds the avatar editor: gender-dependent category screens, plus the customization lists behind
 * them for colour palettes, single items and costume sets. Item and set lists start from the
 * "avatar" game inventory and are combined with the player's server inventory through
 * InventoryFactory. They are filtered by ownership, attainability and gender, wrapped in
 * SelectableValue entries and added to a SelectionGroup. The lists are then ordered by
 * levelComparator or ownedFirstComparator, both of which read the player's server item list, as do
 * isOwnedOnServer and isEquippedSet.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.currency.Currency;
import com.quaderio.editor.screen.category.EditorCategoryScreen;
import com.quaderio.gen.Strings;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.items.AlwaysOwned;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.ColorPalette;
import com.quaderio.inventory.items.Cost;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.GenderSpecific;
import com.quaderio.inventory.items.ItemSetPiece;
import com.quaderio.inventory.items.LevelRequirement;
import com.quaderio.inventory.items.Unattainable;
import com.quaderio.player.items.Price;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.util.Direction;
import com.quaderio.util.Gender;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Holds only static factory, predicate and comparator methods and keeps no state of its own.
 */
public class AvatarEditors
{
    /** Creates the initial editor screen. */
    public static BaseScreen createCategoryScreen(Gender gender)
    {
        // The spec is filled before the screen is built, but its content is assigned afterwards,
        // because the button content needs the finished screen to push the body-category screen
        // from it.
        DialogSpec spec = new DialogSpec();

        spec.title = Strings.editorCategoriesTitle;
        // Any value other than MALE, including null, takes the female clothing categories.
        if (gender == Gender.MALE)
        {
            applyMaleCategories(spec);
        }
        else
        {
            applyFemaleCategories(spec);
        }
        spec.compact = true;

        EditorCategoryScreen screen = new EditorCategoryScreen(spec);

        spec.content = createCategoryButton(gender, screen);

        return screen;
    }

    /**
     * Builds a palette picker for one category item: each palette of the item's ColorOptions
     * becomes a SelectableValue in a shared group, and the one at the active palette index starts
     * selected.
     */
    public static Customization<ColorPalette, Customization.PaletteSlot> buildColorEditor(Inventory inventory, String category, String categoryName)
    {
        final Customization<ColorPalette, Customization.PaletteSlot> c = new Customization<>();
        Inventory inv = inventory;
        // With no inventory passed in, one is derived from the player's server inventory through
        // InventoryFactory under the "avatar" key.
        if (inv == null)
        {
            inv = InventoryFactory.applyServerInventoryFromMaster(App.getModules().getPlayer().getInventory(), "avatar", true);
        }

        // The item found here is dereferenced straight away, so the category is expected to exist
        // in the inventory.
        Item item = Category.find(inv, category);
        ColorOptions options = item.get(ColorOptions.class);
        c.selected = new Customization.PaletteSlot();
        c.selected.item = item;
        c.inventory = inv;
        c.hint = Strings.editorOwnedHint;
        c.name = categoryName;
        c.values = new Array<>();
        c.locked = true;
        c.color = Color.WHITE;
        // One palette is selected at a time and deselection is not allowed, so the active palette
        // cannot be cleared by tapping it again.
        SelectionGroup<SelectableValue<ColorPalette>> innerSelectionGroup = new SelectionGroup<SelectableValue<ColorPalette>>(true, false);
        for (int i = 0, count = options.getPaletteCount(); i < count; i++)
        {
            ColorPalette palette = options.getPalette(i);
            SelectableValue<ColorPalette> sv = new SelectableValue<ColorPalette>(palette);
            // Example: with three palettes and an active index of 1, only the second entry starts
            // selected; an index outside 0 to count-1 leaves none selected.
            if (i == options.getActivePalette())
            {
                sv.setSelected(true, null);
            }
            innerSelectionGroup.add(sv);
            c.values.add(sv);
        }
        return c;
    }

    public static Widget createColorSwatch(final Skin skin, final SelectableValue<ColorPalette> v)
    {
        // Shows a palette by its first colour: an inner table gets a "whiteFilled" drawable built
        // from that colour and is expanded to fill the outer wrapper table.
        LayoutTable result = new LayoutTable();
        LayoutTable innerTable = new LayoutTable()
        {
            {
                // This instance initializer runs while the anonymous table is constructed, so the
                // background is in place before the table is added to the wrapper.
                background(skin.newDrawable("whiteFilled", Color.a(v.value.getFirstColor())));
            }
        };
        result.add(innerTable).expand().fill();
        return result;
    }

    public static BaseScreen createBodyCategoryScreen(Gender gender)
    {
        // Unlike createCategoryScreen, this sets no content and leaves compact at its default, so
        // the screen holds only the body and face entries in three columns.
        DialogSpec spec = new DialogSpec();

        spec.title = Strings.editorBodyCategoriesTitle;
        if (gender == Gender.MALE)
        {
            applyMaleFullCategories(spec);
        }
        else
        {
            applyFemaleFullCategories(spec);
        }

        return new EditorCategoryScreen(spec);
    }

    /** Builds a single editor customization for the given categories. */
    public static Customization<Item, Customization.ItemSlot> buildItemEditor(final String name, final Gender gender, final boolean multipleSelect, final boolean allowDeselect, boolean filterOwned, boolean includeAllOwned, boolean purchasable, final String... categories)
    {
        // The item list is built in two passes: candidates from the requested categories are
        // filtered into a private editInventory of deep copies, then, category by category, each
        // surviving item becomes a SelectableValue that starts selected if any item under its id
        // is equipped.
        if (categories == null || categories.length == 0)
        {
            throw new IllegalArgumentException("There must be at least one category");
        }

        final Customization<Item, Customization.ItemSlot> c = new Customization<>();

        ServerInventory serverInventory = App.getModules().getPlayer().getInventory();
        Inventory inventory = App.getGameInput().getInventory("avatar");
        // categoryInventory limits the candidates to the requested categories; filtered is the
        // applyServerInventory result with the flag false, and an id present in it counts as held
        // (isDonation).
        Inventory categoryInventory = Category.filter(inventory, categories);
        final Inventory filtered = InventoryFactory.applyServerInventory(serverInventory, inventory, false);

        // Create and filter the list of items
        final Inventory editInventory = new Inventory();
        // In owned mode the held items are merged in up front, so they skip the unattainable,
        // gender and set-piece checks below; the per-category pass still shows only items of the
        // requested categories.
        if (filterOwned)
        {
            editInventory.merge(filtered);
        }
        for (Item item : categoryInventory.getAllItems())
        {
            boolean isDonation = filtered.hasItem(item.id);

            // Unattainable items are only kept if the player already has them.
            if (!isDonation && Unattainable.isUnattainable(item))
            {
                continue;
            }

            // The ownership test passes when the item's owned state matches the mode: with
            // filterOwned true it must be AlwaysOwned or held, and with filterOwned false it must
            // be neither.
            boolean isFilterAllowed = filterOwned == (item.has(AlwaysOwned.class) || isDonation);
            // Example: filterOwned true, purchasable true, an unheld item priced 50:
            // isFilterAllowed is false but isPurchaseAllowed is true, so the item is kept; at
            // price 0 it is dropped. Every unheld item must carry a Cost when purchasable is set.
            boolean isPurchaseAllowed = purchasable && !isDonation && item.<Cost> get(Cost.class).getDisplayPrice().amount > 0;
            // Filter the list of possible items to show
            boolean isEditorAllowed = isFilterAllowed || isPurchaseAllowed;
            if (!isEditorAllowed)
            {
                continue;
            }
            // Filter items not compatible with the gender
            if (item.has(GenderSpecific.class) && !item.<GenderSpecific> get(GenderSpecific.class).gender.isCompatibleWith(gender))
            {
                continue;
            }
            // Filter item set items
            if (item.has(ItemSetPiece.class))
            {
                continue;
            }
            editInventory.add(item.deepCopy());
        }
        // Items that share an id form one entry below: getFirstItem supplies the shown item and
        // getItems supplies every copy checked for being equipped.
        final Array<String> itemIds = editInventory.getItemIds();

        // Populate editor elements
        Array<SelectableValue<Item>> options = new Array<>(itemIds.size);

        // One selection group per category when filtering owned items (unless all owned are included), otherwise one shared group
        SelectionGroup<SelectableValue<Item>> innerSelectionGroup = new SelectionGroup<SelectableValue<Item>>(true, allowDeselect);
        for (String category : categories)
        {
            // Example: with filterOwned true, includeAllOwned false and categories "hair" and
            // "hat", each category gets its own group built from multipleSelect and allowDeselect,
            // so a pick in one does not clear the other. In every other mode all categories share
            // the one group built with true and allowDeselect.
            SelectionGroup<SelectableValue<Item>> sss = filterOwned && !includeAllOwned ? new SelectionGroup<SelectableValue<Item>>(multipleSelect, allowDeselect) : innerSelectionGroup;
            for (String id : itemIds)
            {
                Item item = editInventory.getFirstItem(id);
                Category itemCategory = item.get(Category.class);
                // Because each pass keeps only its own category, each item joins the group for its
                // category, and an item without a Category is never listed.
                if (itemCategory == null || !itemCategory.name.equals(category))
                {
                    continue;
                }

                // Create the selected for this specific item
                SelectableValue<Item> selectableValue = new SelectableValue<>(item);
                // Mark equipped items as selected
                boolean selected = false;
                // Every item under this id must carry Equippable, since get is dereferenced
                // without a check.
                for (Item equippedItem : editInventory.getItems(id))
                {
                    if (equippedItem.get(Equippable.class).isEquipped())
                    {
                        selected = true;
                        break;
                    }
                }
                selectableValue.setSelected(selected, null);
                // Add to the group so tapping one unselects another
                sss.add(selectableValue);
                // Add it to the options array
                options.add(selectableValue);
            }
        }

        c.name = name;
        c.values = options;

        // This is a second applyServerInventory result, with the flag true, separate from the
        // filtered inventory used for the ownership tests above.
        c.inventory = InventoryFactory.applyServerInventory(serverInventory, inventory, true);
        // The sort runs after the selection flags are set, because levelComparator puts selected
        // entries first.
        c.values.sort(levelComparator());
        c.equipped = true;
        c.hidden = filterOwned;
        c.locked = filterOwned;
        c.gender = gender;
        c.caption = filterOwned ? Strings.editorOwnedCaption : Strings.editorUnownedCaption;
        c.id = filterOwned ? Strings.editorOwnedLabel : Strings.editorUnownedLabel;
        c.hint = filterOwned ? Strings.editorOwnedHint : Strings.editorUnownedHint;
        // The list is only marked visible when more than one category is edited.
        c.visible = categories.length > 1;

        return c;
    }

    /**
     * Lists costume sets grouped from the avatar inventory, keeping a set when its owned state
     * matches filterOwned. The list is ordered so that the first fully equipped set met while
     * sorting comes first.
     */
    public static Customization<ItemSet, Object> buildSetPieceEditor(Gender gender, boolean filterOwned)
    {
        final Customization<ItemSet, Object> c2 = new Customization<>();

        ServerInventory serverInventory = App.getModules().getPlayer().getInventory();
        Inventory inventory = App.getGameInput().getInventory("avatar");

        // Create and filter the list of items
        final Array<ItemSet> allItemSets = ItemSetPiece.groupByCostume(inventory);

        Array<SelectableValue<ItemSet>> options = new Array<>();
        SelectionGroup<SelectableValue<ItemSet>> innerSelectionGroup = new SelectionGroup<SelectableValue<ItemSet>>(true, false);
        for (ItemSet itemSet : allItemSets)
        {
            // A set counts as owned when the server inventory holds any one of its items.
            boolean owned = InventoryFactory.hasAnyItem(serverInventory, itemSet.items);
            //Filter out sets with unattainable components
            if (!owned && Unattainable.containsUnattainable(itemSet.items))
            {
                // An unowned set with any unattainable piece is dropped before the gender and
                // ownership tests.
                continue;
            }
            // Filter non-compatible genders
            if (!itemSet.getGender().isCompatibleWith(gender))
            {
                continue;
            }
            // Filter unowned/unattainable
            if (filterOwned != (AlwaysOwned.allAlwaysOwned(itemSet.items) || owned))
            {
                // Example: in owned mode a set whose items are all AlwaysOwned is kept even if
                // none is held, and so is a set with one held piece; in unowned mode both are
                // dropped.
                continue;
            }

            // Create the selected for this specific item
            SelectableValue<ItemSet> selectableValue = new SelectableValue<>(itemSet);
            // Add to the group
            innerSelectionGroup.add(selectableValue);
            // Add it to the options array
            options.add(selectableValue);
        }

        c2.name = Strings.editorSetsName;
        c2.id = filterOwned ? Strings.editorOwnedLabel : Strings.editorUnownedLabel;
        c2.values = options;
        // The stored inventory is the copyInventory result, whereas buildItemEditor stores the
        // applyServerInventory result directly.
        c2.inventory = InventoryFactory.applyServerInventory(serverInventory, inventory, true).copyInventory();
        // This value is read from options before the sort below reorders them.
        c2.value = options.d();
        c2.hidden = filterOwned;
        c2.locked = filterOwned;
        c2.gender = gender;
        c2.caption = filterOwned ? Strings.editorOwnedCaption : Strings.editorUnownedCaption;
        // The comparator caches cost totals in a map sized to the number of options and, while
        // sorting, marks the first fully equipped set it meets as selected; this method sets no
        // selection otherwise.
        c2.values.sort(ownedFirstComparator(options.size));
        c2.equipped = true;
        if (!filterOwned)
        {
            // In owned mode no hint is set, so the hint keeps whatever default Customization gives
            // it.
            c2.hint = Strings.editorUnownedHint;
        }
        return c2;
    }

    /**
     * Returns true if all items of the set are equipped
     **/
    public static boolean isEquippedSet(ServerInventory inventory, SelectableValue<ItemSet> set)
    {
        // For each set item, the server list is scanned for the first entry with that id. A
        // missing entry or one not marked equipped returns false at once, so a set with no items
        // returns true.
        for (Item i : set.value.items)
        {
            ServerInventory.ServerItem itemToTest = null;
            for (ServerInventory.ServerItem it : inventory.items)
            {
                if (i.id.equals(it.item_id))
                {
                    itemToTest = it;
                    break;
                }
            }
            if (itemToTest == null || !itemToTest.equipped)
            {
                return false;
            }
        }
        return true;
    }

    public static Comparator<SelectableValue<ItemSet>> ownedFirstComparator(final int capacity)
    {
        // Orders sets with the first fully equipped set ahead of all others, then by ascending
        // total item cost, then by id. The comparator keeps state between calls: cached totals and
        // the remembered set carry over to any later use of the same instance.
        return new Comparator<SelectableValue<ItemSet>>() {

            // Cost.totalAmount is worked out once per value and then reused, since a sort compares
            // each value many times.
            ObjectIntMap<SelectableValue<ItemSet>> costs = new ObjectIntMap<>(capacity);

            SelectableValue<ItemSet> firstSelected = null;

            // The server inventory is fetched once, when the comparator is created, and not on
            // each comparison.
            ServerInventory serverInventory = App.getModules().getPlayer().getInventory();

            @Override
            public int compare(SelectableValue<ItemSet> b1, SelectableValue<ItemSet> b2)
            {
                int b1Cost = 0;
                int b2Cost = 0;

                if (costs.containsKey(b1))
                {
                    b1Cost = costs.get(b1, 0);
                }
                else
                {
                    b1Cost = Cost.totalAmount(b1.value.items);
                    costs.put(b1, b1Cost);
                }

                if (costs.containsKey(b2))
                {
                    b2Cost = costs.get(b2, 0);
                }
                else
                {
                    b2Cost = Cost.totalAmount(b2.value.items);
                    costs.put(b2, b2Cost);
                }

                // Once a set is remembered it sorts before any other. Until then, the first
                // comparison that finds either argument fully equipped fixes that set and selects
                // it; if both arguments are equipped, b1 is chosen.
                if (firstSelected != null)
                {
                    if (b1 == firstSelected)
                    {
                        return -1;
                    }
                    if (b2 == firstSelected)
                    {
                        return 1;
                    }
                }
                else
                {
                    if (isEquippedSet(serverInventory, b1))
                    {
                        firstSelected = b1;
                        firstSelected.setSelected(true, null);
                        return -1;
                    }
                    else if (isEquippedSet(serverInventory, b2))
                    {
                        firstSelected = b2;
                        firstSelected.setSelected(true, null);
                        return 1;
                    }
                }

                // Example: totals of 120 and 80 return 40, which puts the 80 set first; equal
                // totals fall through to id order.
                if (b1Cost != b2Cost)
                {
                    return b1Cost - b2Cost;
                }

                return b1.value.id.compareTo(b2.value.id);
            }
        };
    }

    /** Returns a comparator for sorting items by relative level and ownership */
    public static Comparator<SelectableValue<Item>> levelComparator()
    {
        // Sort keys in order: selected before unselected, lower LevelRequirement level,
        // AlwaysOwned first, held on the server first, FREE before PREMIUM, lower display amount,
        // then id. Example: two unselected level-5 items, neither AlwaysOwned, one held: the held
        // one comes first whatever its price. Every item must carry LevelRequirement and Cost.
        return (v1, v2) -> {
            if (v1.isSelected() && !v2.isSelected())
            {
                return -1;
            }
            if (!v1.isSelected() && v2.isSelected())
            {
                return 1;
            }
            // Then in increasing level order.
            int levelDiff = v1.value.<LevelRequirement>get(LevelRequirement.class).getLevel() - v2.value.<LevelRequirement>get(LevelRequirement.class).getLevel();
            if (levelDiff != 0)
            {
                return levelDiff;
            }

            if (v1.value.has(AlwaysOwned.class) && !v2.value.has(AlwaysOwned.class))
            {
                return -1;
            }
            if (!v1.value.has(AlwaysOwned.class) && v2.value.has(AlwaysOwned.class))
            {
                return 1;
            }

            // Each call of isOwnedOnServer scans the whole server list, so every comparison that
            // gets this far makes two scans.
            boolean owned1 = isOwnedOnServer(v1.value);
            boolean owned2 = isOwnedOnServer(v2.value);
            if (owned1 && !owned2)
            {
                return -1;
            }
            if (!owned1 && owned2)
            {
                return 1;
            }

            Price price1 = v1.value.<Cost>get(Cost.class).getDisplayPrice();
            Price price2 = v2.value.<Cost>get(Cost.class).getDisplayPrice();
            // Only a FREE and PREMIUM pair is ordered by currency; any other pairing, including
            // equal currencies, goes on to compare amounts.
            if (price1.currency == Currency.CurrencyType.FREE && price2.currency == Currency.CurrencyType.PREMIUM)
            {
                return -1;
            }
            if (price1.currency == Currency.CurrencyType.PREMIUM && price2.currency == Currency.CurrencyType.FREE)
            {
                return 1;
            }
            int costDiff = price1.amount - price2.amount;
            if (costDiff != 0)
            {
                return costDiff;
            }
            return v1.value.id.compareTo(v2.value.id);
        };
    }

    /**
     * Returns true when any server item shares the item's id. When there is no player module it
     * returns false instead of failing.
     */
    public static boolean isOwnedOnServer(Item item)
    {
        if (App.getModules().getPlayer() != null)
        {
            Array<ServerInventory.ServerItem> items = App.getModules().getPlayer().getInventory().items;
            for (ServerInventory.ServerItem serverItem : items)
            {
                if (serverItem.item_id.equals(item.id))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills spec with Female Clothing categories. */
    private static void applyFemaleCategories(DialogSpec spec)
    {
        // Clothing screens use two columns, and the face and body screens below use three.
        spec.columns = 2;
        spec.entries.add(ClosetEditorCategories.femaleClosetShoesCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetTopsCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetBottomsCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetDressesCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetAccessoriesCategory);
    }

    /** Fills spec with Female Full Body Categories. */
    private static void applyFemaleFullCategories(DialogSpec spec)
    {
        spec.columns = 3;
        spec.entries.add(ClosetEditorCategories.skinCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetHairFrontCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetHairBackCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetEyesCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetEyebrowsCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetNoseCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetMouthCategory);
        spec.entries.add(ClosetEditorCategories.femaleClosetMakeupCategory);
    }

    /** Fills spec with Male Clothing categories. */
    private static void applyMaleCategories(DialogSpec spec)
    {
        spec.columns = 2;
        spec.entries.add(ClosetEditorCategories.maleClosetShoesCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetShirtsCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetShortsCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetPantsCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetAccessoriesCategory);
    }

    /** Fills spec with Male Full Body Categories. */
    private static void applyMaleFullCategories(DialogSpec spec)
    {
        spec.columns = 3;
        spec.entries.add(ClosetEditorCategories.skinCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetHairFrontCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetHairBackCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetEyesCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetEyebrowsCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetNoseCategory);
        spec.entries.add(ClosetEditorCategories.maleClosetMouthCategory);
        // This male list ends with facial hair where the female list has makeup; all other entries
        // match, and skinCategory is shared by both.
        spec.entries.add(ClosetEditorCategories.maleClosetFacialHairCategory);
    }

    /** Creates the button content that opens the body category screen for the given gender. */
    private static DialogSpec.Content createCategoryButton(final Gender gender, final BaseScreen screen)
    {
        // getAssets lists the same two texture paths that getActor fetches, both built from
        // gender.value, so the paths must be changed together.
        return new DialogSpec.Content() {
            @Override
            public Actor getActor()
            {
                // Make texture
                Texture editorUp = App.getAssetManager().getAsset(Texture.class, "ui/editor/categories/" + gender.value + "/editorUp.png");
                TextureRegionDrawable editorUpDrawable = new TextureRegionDrawable(editorUp);

                Texture editorDown = App.getAssetManager().getAsset(Texture.class, "ui/editor/categories/" + gender.value + "/editorDown.png");
                TextureRegionDrawable editorDownDrawable = new TextureRegionDrawable(editorDown);

                //Create button
                Button selectButton = new ImageButton(new ImageButton.ImageButtonStyle(null, null, null, editorUpDrawable, editorDownDrawable, null));

                //Add click listener
                selectButton.b(new ClickListener() {
                    @Override
                    public void onClick()
                    {
                        // A new body-category screen is built on every click and slides in from
                        // the category screen captured when this content was created.
                        App.getStageManager().pushScreenWithTransition(screen, createBodyCategoryScreen(gender), new SlideInFromScreenTransition(screen, Direction.LEFT)).start();
                    }
                });

                //Add padding and return back
                return WidgetUtils.wrapWithPaddingEach(selectButton, 0, 20, 0, 40);
            }

            @Override
            public AssetBundle getAssets()
            {
                AssetBundle assetBundle = new AssetBundle();
                assetBundle.add(Texture.class, "ui/editor/categories/" + gender.value + "/editorUp.png", new TextureLoader());
                assetBundle.add(Texture.class, "ui/editor/categories/" + gender.value + "/editorDown.png", new TextureLoader());
                return assetBundle;
            }
        };
    }
}
