/*
 * Item component naming the category an item belongs to, with a set of predefined constants.
 * Equality and hash code use only the name, so separately built objects with the same name match.
 * copy shares the instance because its fields are final. The static helpers search an Inventory by
 * category name. filter builds a new Inventory of items whose category is in a list, find returns
 * the first item of one category, and findFirst tries several names in order.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;

import java.util.Arrays;

public final class Category extends ItemComponent.ItemComponentAdapter {

    public static final Category BAIT = new Category("bait");
    public static final Category PANTS = new Category("pants");
    public static final Category SHIRT = new Category("shirt");
    public static final Category NOSE = new Category("nose");
    public static final Category MOLE = new Category("mole");
    public static final Category FRECKLE = new Category("freckle");
    public static final Category WRINKLE = new Category("wrinkle");
    public static final Category MOUTH = new Category("mouth");
    public static final Category BODY = new Category("body");
    public static final Category DRESS = new Category("dress");
    public static final Category JACKET = new Category("jacket");
    public static final Category SKIRT = new Category("skirt");
    public static final Category SHORTS = new Category("shorts");
    /**
     * The stored name can differ from the constant's name: EYES stores "eye", EYEBROWS "eyebrow"
     * and FACIAL_HAIR "face_hair". String lookups must use the stored form.
     */
    public static final Category EYES = new Category("eye");
    public static final Category EYEBROWS = new Category("eyebrow");
    public static final Category GLASSES = new Category("glasses");
    public static final Category BANGS = new Category("bangs");
    public static final Category HAIR_FRONT = new Category("hair_front");
    public static final Category HAIR_BACK = new Category("hair_back");
    public static final Category FACIAL_HAIR = new Category("face_hair");
    public static final Category HAT = new Category("hat");
    public static final Category SHOES = new Category("shoes");
    public static final Category BOOTS = new Category("boots");
    public static final Category NECKLACE = new Category("necklace");
    public static final Category WATCH = new Category("watch");
    public static final Category EARRINGS = new Category("earrings");
    public static final Category BLUSH = new Category("blush");
    public static final Category HANDBAG = new Category("handbag");
    public static final Category EMOTE = new Category("emote");
    public static final Category BAG = new Category("bag");
    public static final Category SLOTS = new Category("slots");
    public static final Category ROD = new Category("rod");
    public static final Category FISH = new Category("fish");
    public static final Category POND = new Category("pond");
    public final String name;
    /**
     * Never null after the public constructor, and empty when no incompatible names are passed.
     */
    public final String[] incompatibles;

    public static Inventory filter(Inventory inventory, String... names) {
        return filter(inventory, Arrays.asList(names));
    }

    public static Inventory filter(Inventory inventory, Iterable<String> names) {
        // Items without a Category component are skipped. Because of the break, an item is added
        // once even if its name appears in names more than once.
        Inventory ret = new Inventory();
        for (Item item : inventory.getAllItems()) {
            Category category = item.get(Category.class);
            if (category != null) {
                for (String include : names) {
                    if (category.name.equals(include)) {
                        ret.add(item);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public static Item find(Inventory inventory, String name) {
        // Stays null when no item matches; with several matches, the first in collection order
        // wins.
        Item ret = null;
        Array<Item> inventoryItems = new Array<>();
        inventory.collectItems(inventoryItems);
        for (Item item : inventoryItems) {
            Category category = item.get(Category.class);
            if (category != null && category.name.equals(name)) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    public static Item findFirst(Inventory inventory, Iterable<String> names) {
        Item ret = null;
        // Names are tried in the given order. With names ["hat", "glasses"], a hat is returned
        // even if glasses come earlier in the inventory. The result is null when no name matches.
        for (String name : names) {
            ret = find(inventory, name);
            if (ret != null) {
                break;
            }
        }
        return ret;
    }

    public Category(String name, String... incompatibles) {
        if (name == null)
            throw new NullPointerException("Name must not be null");

        this.name = name;
        // A null varargs array, as from an explicit (String[]) null argument, becomes empty so
        // incompatibles is never null.
        this.incompatibles = incompatibles != null ? incompatibles : new String[0];
    }

    // Used when created by reflection
    private Category() {
        name = null;
        incompatibles = new String[0];
    }

    /**
     * An argument that is null or not a Category is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category))
            return false;
        // Compares names only and ignores incompatibles, so Category("hat") equals Category("hat",
        // "hair_front").
        return name.equals(((Category) o).name);
    }

    @Override
    public String describe() {
        // For the name "hat" this yields  category="hat" with a leading space.
        return " category=\"" + name + "\"";
    }

    @Override
    public int hashCode() {
        // Uses only the name, matching equals, so equal categories hash alike.
        return name.hashCode();
    }

    @Override
    public Category copy() {
        // Sharing this is enough because both fields are final; the incompatibles array is shared
        // too.
        return this;
    }
}
