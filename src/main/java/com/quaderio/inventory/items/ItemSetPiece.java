/*
 * Tags an item with the costume it belongs to and groups or collects items by that tag.
 * groupByCostume puts deep copies of every tagged item under its costumeId and turns each group
 * into an ItemSet. getCostumeItems builds a wearable inventory from the user's body items plus
 * equipped copies of one costume's pieces.
 */
package com.quaderio.inventory.items;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ItemSet;
import com.quaderio.App;
import com.quaderio.InventoryFactory;
import com.quaderio.ObjectUtils;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ItemComponent;

import java.util.Arrays;

public class ItemSetPiece extends ItemComponent.ItemComponentAdapter {
    /**
     * Key shared by all pieces of one costume; groupByCostume and getCostumeItems compare on it.
     */
    public final String costumeId = null;

    public static Array<ItemSet> groupByCostume(Inventory wearables) {
        ObjectMap<String, Array<Item>> map = new ObjectMap<>();
        Array<Item> allItems = wearables.getAllItems();

        // Items without ItemSetPiece are skipped; tagged items are stored as deep copies, so the
        // resulting sets share no state with wearables.
        for (Item item : allItems) {
            ItemSetPiece piece = item.get(ItemSetPiece.class);
            if (piece == null) {
                continue;
            }

            Array<Item> costumeIdItems = map.b(piece.costumeId);
            if (costumeIdItems == null) {
                costumeIdItems = new Array<Item>();
                map.a(piece.costumeId, costumeIdItems);
            }
            costumeIdItems.a(item.deepCopy());
        }

        Array<ItemSet> out = new Array<ItemSet>();
        for (ObjectMap.b<String, Array<Item>> e : map.d()) {
            out.a(new ItemSet(e.a, e.b));
        }
        return out;
    }

    /** Builds an inventory of the current body items plus equipped copies of the given costume's pieces. */
    public static final Inventory getCostumeItems(String onDeckCostumeId) {
        Inventory avatar = App.getGameInput().getInventory("avatar");
        // Only body, hair, eye, eyebrow, nose and mouth items from the server-applied avatar
        // inventory are kept as the base.
        Inventory currentWearables = Category.filter(InventoryFactory.applyServerInventory(App.getModules().getUser().getInventory(), avatar, true), getBodySlotNames());
        // Add equipped copies of the avatar items that belong to the costume.
        for (Item item : avatar.getAllItems()) {
            // Working on a deep copy leaves the avatar inventory's own equipped flags unchanged. A
            // null onDeckCostumeId never matches, since String.equals returns false for null.
            Item unequippedDataCopy = item.deepCopy();
            if (unequippedDataCopy.has(ItemSetPiece.class) && unequippedDataCopy.get(ItemSetPiece.class).costumeId.equals(onDeckCostumeId)) {
                if (unequippedDataCopy.has(Equippable.class)) {
                    unequippedDataCopy.get(Equippable.class).setEquipped(true);
                }
                currentWearables.add(unequippedDataCopy);
            }
        }
        return currentWearables;
    }

    private static Iterable<String> getBodySlotNames() {
        return Arrays.asList(new String[]{Category.BODY.name, Category.HAIR_FRONT.name, Category.HAIR_BACK.name, Category.EYES.name, Category.EYEBROWS.name, Category.NOSE.name, Category.MOUTH.name});
    }

    private ItemSetPiece() {
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ItemSetPiece) {
            return (ObjectUtils.equal(costumeId, ((ItemSetPiece) object).costumeId));
        } else {
            return false;
        }
    }

    @Override
    public ItemSetPiece copy() {
        // Returned as is rather than copied, because costumeId is final.
        return this;
    }
}
