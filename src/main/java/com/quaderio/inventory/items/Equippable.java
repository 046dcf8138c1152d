/*
 * Keeps an avatar's worn items consistent by flipping a per-item equipped flag on the items of an
 * Inventory. equipCategoryItem is the entry point for wearing one item. It clears the item's
 * category, applies the dress, bottom, shirt and hair-versus-hat rules, and equips the item.
 * applyDefaults then fills any empty hair, top or bottom slot, using unequipped items in the level
 * inventory or always-owned items copied out of the carried inventories. A hat whose id ends in _2
 * or _3 conflicts with front hair, and one ending in _3 also with back hair. getVisibleItems uses
 * the same test to drop hidden hair when listing what is worn.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;
import com.quaderio.util.Gender;

import java.util.Arrays;
import java.util.Iterator;

public final class Equippable extends ItemComponent.ItemComponentAdapter {
    /**
     * Categories that updateBodyEquipped keeps equipped; it unequips any item whose category is
     * not listed here.
     */
    private static final String[] BODY_CATEGORIES = new String[]{"body", "eye", "mouth", "nose", "eyebrow", "freckle", "mole", "hair_front", "hair_back"};
    private static final Array<Item> tmp = new Array<Item>();
    /**
     * Per-item state read and written by the static rules; copy and equals carry and compare only
     * this flag.
     */
    private boolean equipped;

    /**
     * Fills empty slots without displacing anything equipped: hair only when no hat is worn, a
     * shirt only when no shirt, dress or top is worn, and pants only when no pants, dress, shorts,
     * bottoms or skirt is worn. A worn dress therefore counts as both top and bottom, so neither a
     * shirt nor pants is added beside it.
     */
    public static void applyDefaults(Gender gender, Inventory level, Inventory... carriedItems) {
        equipHairDefaults(gender, level, carriedItems);
        equipFirstOfCategories(gender, level, carriedItems, new String[]{"shirt", "dress", "top"}, "shirt");
        equipFirstOfCategories(gender, level, carriedItems, new String[]{"pants", "dress", "shorts", "bottoms", "skirt"}, "pants");
        applyHatRules(gender, level, carriedItems);
    }

    /**
     * Requires item to carry Category and Equippable. Example: equipping pants while a dress is
     * worn first clears other pants. applyBottomRules then unequips shorts, skirt, dress and pants
     * and equips a shirt, since none is worn once the dress is gone. Finally the pants are
     * equipped and applyDefaults finds both top and bottom filled.
     */
    public static void equipCategoryItem(Gender gender, Inventory level, Item item, Inventory... carriedItems) {
        final String category = item.get(Category.class).name;
        unequipCategories(level, category);
        applyDressRules(level, category);
        applyBottomRules(gender, level, carriedItems, category);
        applyShirtRules(gender, level, carriedItems, category);
        unequipConflictingHair(gender, level, carriedItems, item, category);
        // Equipped only after the rules have run, because applyDressRules and applyBottomRules
        // unequip the item's own category and would otherwise clear it again.
        item.get(Equippable.class).setEquipped(true);
        applyDefaults(gender, level, carriedItems);
    }

    /** Hides hairstyles (hair_front and hair_back) covered by a hat
     * @param canHideHairStyles - Whether covered hair may be hidden at all
     */
    public synchronized static Array<Item> getVisibleItems(Inventory inventory, boolean canHideHairStyles) {
        // Unequipped items are dropped with or without a hat; only an equipped hat hides hair.
        Array<Item> fullList = new Array<>();
        inventory.collectItems(fullList);
        // Only the hat returned by Category.find is examined when deciding which hair to hide.
        final Item hat = Category.find(inventory, Category.HAT.name);
        if (hat != null && hat.has(Equippable.class) && hat.get(Equippable.class).isEquipped()) {
            // Example: with canHideHairStyles true, a hat id ending _2 gives hideFront true and
            // hideBack false, so hair_front items are left out and hair_back items stay; with
            // false, neither is hidden.
            final boolean hideFront = canHideHairStyles && isHatCoveringHair(hat);
            final boolean hideBack = canHideHairStyles && hasThirdHatVariant(hat);
            final Array<Item> out = new Array<>();
            for (final Item item : new Array.a<Item>(fullList)) {
                final Equippable equippable = item.get(Equippable.class);
                final Category category = item.get(Category.class);
                if (equippable != null && equippable.isEquipped()) {
                    if (category != null) {
                        if ((category.name.equals(Category.HAIR_FRONT.name) && hideFront) || (category.name.equals(Category.HAIR_BACK.name) && hideBack)) {
                            continue;
                        }
                    }
                    out.a(item);
                }
            }
            return out;
        }
        // Without an equipped hat, the collected list is filtered in place and returned, dropping
        // items that lack Equippable or are unequipped.
        for (final Iterator<Item> it = fullList.iterator(); it.hasNext(); ) {
            final Equippable equippable = it.next().get(Equippable.class);
            if (equippable == null || !equippable.isEquipped()) {
                it.remove();
            }
        }
        return fullList;
    }

    /** See {@link #getVisibleItems(Inventory, boolean)} */
    @Deprecated
    public synchronized static Array<Item> getUnhiddenItems(Inventory inventory) {
        // Same steps as getVisibleItems with canHideHairStyles fixed to true, so an equipped _2 or
        // _3 hat always hides the hair it covers.
        Array<Item> fullList = new Array<>();
        inventory.collectItems(fullList);
        final Item hat = Category.find(inventory, Category.HAT.name);
        if (hat != null && hat.has(Equippable.class) && hat.get(Equippable.class).isEquipped()) {
            final boolean hideFront = isHatCoveringHair(hat);
            final boolean hideBack = hasThirdHatVariant(hat);
            final Array<Item> out = new Array<>();
            for (final Item item : new Array.a<Item>(fullList)) {
                final Equippable equippable = item.get(Equippable.class);
                final Category category = item.get(Category.class);
                if (equippable != null && equippable.isEquipped()) {
                    if (category != null) {
                        if ((category.name.equals(Category.HAIR_FRONT.name) && hideFront) || (category.name.equals(Category.HAIR_BACK.name) && hideBack)) {
                            continue;
                        }
                    }
                    out.a(item);
                }
            }
            return out;
        }
        for (final Iterator<Item> it = fullList.iterator(); it.hasNext(); ) {
            final Equippable equippable = it.next().get(Equippable.class);
            if (equippable == null || !equippable.isEquipped()) {
                it.remove();
            }
        }
        return fullList;
    }

    /**
     * For every item in equippedItemsList whose category starts with hair_, removes all items of
     * that same category from inventory; each listed item needs a Category.
     */
    public static void removeHairItems(Inventory inventory, Iterable<Item> equippedItemsList) {
        for (Item item : equippedItemsList) {
            String hairFrontCategory = item.get(Category.class).name;
            if (hairFrontCategory.startsWith("hair_")) {
                // Ends once findFirst returns null, which relies on remove taking the found item
                // out of inventory on each pass.
                while (true) {
                    // More than one hair item of a category can be present; remove them all.
                    Item foundItem = Category.findFirst(inventory, Arrays.asList(hairFrontCategory));
                    if (foundItem == null) {
                        break;
                    }
                    inventory.remove(foundItem);
                }
            }
        }
    }

    /**
     * Drops every item that lacks Equippable or is unequipped, leaving only worn items in
     * carriedItems.
     */
    public static void removeUnequipped(Inventory carriedItems) {
        Array<Item> items = carriedItems.getAllItems();
        for (Item item : items) {
            if (!item.has(Equippable.class) || !item.get(Equippable.class).isEquipped()) {
                carriedItems.remove(item);
            }
        }
    }

    /**
     * Resets the flags so exactly the body-part items are worn: listed categories become equipped,
     * and everything else, clothes and hats included, becomes unequipped. Every item needs both
     * Category and Equippable.
     */
    public static void updateBodyEquipped(Inventory model) {
        Array<Item> items = model.getAllItems();
        for (Item item : items) {
            boolean shouldBeEquipped = false;
            String category = item.get(Category.class).name;

            for (String bodyCategory : BODY_CATEGORIES) {
                if (bodyCategory.equals(category)) {
                    shouldBeEquipped = true;
                    break;
                }
            }

            item.get(Equippable.class).setEquipped(shouldBeEquipped);
        }
    }

    /**
     * Any bottom replaces all bottoms and the dress. A shirt is then equipped only if none is
     * already worn, because non-sloppy equipCategories returns as soon as it finds one.
     */
    private static void applyBottomRules(Gender gender, Inventory level, Inventory[] carriedItems, String category) {
        if (category.equals("pants") || category.equals("skirt") || category.equals("shorts")) {
            unequipCategories(level, "shorts", "skirt", "dress", "pants");
            equipCategories(gender, level, carriedItems, false, "shirt");
        }
    }

    /**
     * A dress replaces both top and bottom, so shirts and every bottom are cleared along with
     * other dresses; equipCategoryItem then equips the dress itself.
     */
    private static void applyDressRules(Inventory level, String category) {
        if (category.equals("dress")) {
            unequipCategories(level, "shorts", "skirt", "shirt", "dress", "pants");
        }
    }

    /**
     * Scans for an equipped item whose category name is the literal hat; only when none exists are
     * hair_front and hair_back each equipped, and only if empty.
     */
    private static void equipHairDefaults(Gender gender, Inventory level, Inventory[] carriedItems) {
        boolean hatIsEquipped = false;
        for (Item i : level.getAllItems()) {
            if (i.has(Category.class) && i.has(Equippable.class) && i.get(Category.class).name.equals("hat") && i.get(Equippable.class).isEquipped()) {
                hatIsEquipped = true;
            }
        }
        if (!hatIsEquipped) {
            equipCategories(gender, level, carriedItems, true, "hair_front", "hair_back");
        }
    }

    private static void applyHatRules(Gender gender, Inventory level, Inventory[] carriedItems) {
        for (Item i : level.getAllItems()) {
            if (i.has(Category.class) && i.has(Equippable.class) && i.get(Category.class).equals(Category.HAT) && i.get(Equippable.class).isEquipped()) {
                unequipConflictingHair(gender, level, carriedItems, i, Category.HAT.name);
            }
        }
    }

    /**
     * When a <code>hair_front</code> or <code>hair_back</code> item is equipped, unequips the first
     * equipped hat that would hide it.
     */
    private static void unequipConflictingHair(Gender gender, Inventory level, Inventory[] carriedItems, Item item, final String category) {
        if (category.equals(Category.HAIR_FRONT.name) || category.equals(Category.HAIR_BACK.name)) {
            Inventory filtered = Category.filter(level, new String[]{Category.HAT.name});
            for (Item i : filtered.getAllItems()) {
                boolean hasThreeVariants = hasThirdHatVariant(i);
                boolean isHatCoveringHair = isHatCoveringHair(i);
                if (i.has(Equippable.class) && i.get(Equippable.class).isEquipped()) {
                    // hair_front conflicts with hats ending _2 or _3, hair_back only with _3.
                    // Example: equipping hair_back while a _2 hat is worn leaves the hat on.
                    if ((category.equals(Category.HAIR_FRONT.name) && isHatCoveringHair)
                            || (category.equals(Category.HAIR_BACK.name) && hasThreeVariants)) {
                        i.get(Equippable.class).setEquipped(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A shirt cannot be worn with a dress. Once the dress is cleared, a bottom is equipped unless
     * pants, shorts or a skirt is already worn.
     */
    private static void applyShirtRules(Gender gender, Inventory level, Inventory[] carriedItems, String category) {
        if (category.equals("shirt")) {
            unequipCategories(level, "dress");
            equipCategories(gender, level, carriedItems, false, "pants", "shorts", "skirt");
        }
    }

    /**
     * Checks whether any equipped item in level belongs to categoriesToCheck; only when none does
     * is categoriesToEquip equipped in sloppy mode. Every item in level needs Equippable.
     */
    private static void equipFirstOfCategories(Gender gender, Inventory level, Inventory[] carriedItems, String[] categoriesToCheck, String... categoriesToEquip) {
        boolean anyEquipped = false;
        for (Item i : level.getAllItems()) {
            if (i.get(Equippable.class).isEquipped()) {
                String name = i.has(Category.class) ? i.get(Category.class).name : null;
                for (String c : categoriesToCheck) {
                    if (c.equals(name)) {
                        anyEquipped = true;
                    }
                }
            }
        }
        if (!anyEquipped) {
            equipCategories(gender, level, carriedItems, true, categoriesToEquip);
        }
    }

    /**
     * Equips an item for each of the given categories, using an unequipped item from <code>level</code>
     * or else adding a copy of an always-owned item from <code>carriedItems</code>.
     *
     * @param gender          - The gender of the player
     * @param level           - The inventory whose items are equipped.
     * @param carriedItems    - Other inventories whose items may be copied into <code>level</code>.
     * @param sloppyMode      - When false, nothing is done if any of the categories already has an equipped item.
     * @param categoriesToEquip
     */
    private static void equipCategories(Gender gender, Inventory level, Inventory[] carriedItems, boolean sloppyMode, String... categoriesToEquip) {
        final Array<Item> allItems = level.getAllItems();
        // Non-sloppy mode stops before equipping anything if even one listed category already has
        // a worn item.
        if (!sloppyMode) {
            for (String category : categoriesToEquip) {
                for (Item i : allItems) {
                    if (i.has(Category.class) && i.get(Category.class).name.equals(category) && i.get(Equippable.class).equipped) {
                        return;
                    }
                }
            }
        }
        for (String category : categoriesToEquip) {
            boolean equipped = false;
            Item toCopy = null;
            // Remembers the first unequipped item of the category while looking for an equipped
            // one; if a worn item is found, nothing changes for that category.
            for (Item i : allItems) {
                if (i.has(Category.class) && i.get(Category.class).name.equals(category)) {
                    if (i.get(Equippable.class).equipped) {
                        equipped = true;
                        break;
                    } else if (toCopy == null) {
                        toCopy = i;
                    }
                }
            }
            if (!equipped) {
                if (toCopy != null) {
                    // An item already in level is equipped in place rather than copied.
                    toCopy.get(Equippable.class).setEquipped(true);
                } else {
                    // Carried inventories are tried in order. The first always-owned item of the
                    // category whose GenderSpecific matches gender is deep-copied, equipped and
                    // added to level, leaving the carried original untouched. Such items need
                    // GenderSpecific.
                    for (Inventory inv : carriedItems) {
                        boolean equippedNewItem = false;
                        for (Item i : inv.getAllItems()) {
                            if (i.has(Category.class)) {
                                if (i.has(AlwaysOwned.class) && i.get(Category.class).name.equals(category)) {
                                    if (i.get(GenderSpecific.class).matchesGender(gender)) {
                                        Item copy = i.deepCopy();
                                        copy.get(Equippable.class).setEquipped(true);
                                        level.add(copy);
                                        equippedNewItem = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // After a copy is added, sloppy mode moves on to the next category, while
                        // non-sloppy mode returns so no later category is considered.
                        if (equippedNewItem) {
                            if (sloppyMode) {
                                break; // only the first matching item is added for this category
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true if a <code>hat</code> item's id marks its third variant.
     *
     * @param hat The hat item.
     * @return true if the hat hides back hair.
     */
    private static boolean hasThirdHatVariant(Item hat) {
        // Example: hat id cap_3 gives true and cap_2 gives false; a non-hat item is always false.
        boolean hasThreeVariants;

        if (hat.has(Category.class) && hat.get(Category.class).name.equals(Category.HAT.name)) {
            hasThreeVariants = hat.id.endsWith("_3");
        } else {
            hasThreeVariants = false;
        }

        return hasThreeVariants;
    }

    /**
     * Returns true if a <code>hat</code> item's id marks its second or third variant.
     *
     * @param item The hat item.
     * @return true if hat covers front hair.
     */
    private static boolean isHatCoveringHair(Item item) {
        // Example: ids cap_2 and cap_3 give true and cap_1 gives false, so every _3 hat hides both
        // front and back hair.
        boolean isHat;

        if (item.has(Category.class) && item.get(Category.class).name.equals(Category.HAT.name)) {
            isHat = item.id.endsWith("_2") || item.id.endsWith("_3");
        } else {
            isHat = false;
        }

        return isHat;
    }

    /**
     * Unequips each equipped item whose Category matches any of the given names; items without
     * Equippable or Category are skipped.
     */
    private static void unequipCategories(Inventory level, String... categories) {
        Array<Item> items = level.getAllItems();
        for (int i = 0, m = items.size; i < m; i++) {
            Item item = items.b(i);

            final Equippable equippable = item.get(Equippable.class);
            if (equippable != null && equippable.isEquipped()) {
                final Category cat = item.get(Category.class);
                if (cat != null) {
                    for (String category : categories) {
                        if (cat.name.equals(category)) {
                            equippable.setEquipped(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Equippable copy() {
        // The copy starts with the same equipped flag and is otherwise independent.
        final Equippable equippable = new Equippable();
        equippable.equipped = this.equipped;
        return equippable;
    }

    @Override
    public boolean equals(Object obj) {
        // Two Equippable components are equal when their equipped flags match.
        if (obj instanceof Equippable) {
            return ((Equippable) obj).equipped == this.equipped;
        }
        return false;
    }

    @Override
    public String describe() {
        // Yields the fragment equipped="yes" or equipped="no", with a leading space.
        return String.format(" equipped=\"%s\"", isEquipped() ? "yes" : "no");
    }

    public boolean isEquipped() {
        return this.equipped;
    }

    public void setEquipped(boolean equipped) {
        this.equipped = equipped;
    }
}
