/*
 * Converts items and inventories between the client Item/Inventory form and the server
 * ServerItem/ServerInventory form. Server data comes in as maps and is parsed into ServerItems,
 * either key by key or through the shared Json. applyServerItems then looks each id up in a master
 * inventory and applies the server's equipped flag, quantity and palette to a deepCopy() of the
 * match. In the other direction, itemToServerItem reads those same components and fills in
 * defaults for any that are missing. Two helpers also act on live state: setCategoryColor
 * recolours linked categories, and equipItems rewrites the current user's inventory and posts
 * EquipEvent.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.api.v2.objects.AvatarObject;
import com.quaderio.api.v2.objects.ItemObject;
import com.quaderio.debug.Log;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.items.AlwaysOwned;
import com.quaderio.inventory.items.Category;
import com.quaderio.inventory.items.ColorOptions;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.Quantity;
import com.quaderio.user.User;
import com.quaderio.util.Gender;
import com.quaderio.util.Json;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to portably convert items and inventories between client and server representations
 */
public class InventoryFactory {
    private static final Log log = new Log(InventoryFactory.class);
    /**
     * A single Json instance shared by parseServerItems and parseInventory to bind generic maps
     * onto server types.
     */
    private static final Json json = new Json();

    /** How many items of the player's storage for the type pass the test */
    public static <T> int countMatching(Class<T> type, java.util.function.Predicate<T> test) {
        // Counts by walking the whole storage returned by Inventories.getStorage for the type, so
        // an empty storage gives 0.
        final Array<T> items = Inventories.getStorage(type).getItems();
        int count = 0;
        for (int i = 0; i < items.size; i++) {
            if (test.test(items.b(i))) {
                count++;
            }
        }
        return count;
    }

    public static Inventory createInventory(String gender, Array<GdxMap<String, Object>> items) {
        // Parses the maps key by key through parseServerItemList, then resolves them against the
        // master inventory for the gender with equippedOnly false. Returns null when App has no
        // game input.
        return applyServerItemsFromMaster(parseServerItemList(items), gender, false);
    }

    /**
     * Parse gdx map of items into list of items
     *
     * @param items item maps to parse
     * @return list of ServerItem
     */
    public static Array<ServerInventory.ServerItem> parseServerItems(Array<ObjectMap<String, Object>> items) {
        final Array<ServerInventory.ServerItem> serverItems = new Array<>();
        for (final ObjectMap<String, Object> map : items) {
            // Each map is bound by the shared Json, unlike parseServerItem, which reads four keys
            // by hand.
            serverItems.a(json.fromObject(ServerInventory.ServerItem.class, map));
        }
        return serverItems;
    }

    /**
     * Creates an inventory for an specific amount of serveritems
     */
    public static Inventory applyServerItems(Array<ServerInventory.ServerItem> serverItems, final Inventory masterInventory, final boolean equippedOnly) {

        // Both arguments are checked before any item is resolved, each failing with its own
        // message.
        if (serverItems == null) {
            throw new NullPointerException("ServerInventory must not be null");
        }
        if (masterInventory == null) {
            throw new NullPointerException("Master inventory must not be null");
        }

        final Inventory result = new Inventory();
        for (final ServerInventory.ServerItem serverItem : serverItems) {
            // With equippedOnly set, unequipped server entries are dropped before any lookup is
            // made.
            if (equippedOnly && !serverItem.equipped) {
                continue;
            }
            final Item item = resolveItem(serverItem, masterInventory);
            // Ids the master does not know are skipped, because resolveItem logs them and returns
            // null. The result can therefore hold fewer items than serverItems.
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public static Inventory applyServerItemsFromMaster(Array<ServerInventory.ServerItem> serverItems, final String gender, boolean equippedOnly) {
        // Returns null instead of throwing when App.getGameInput() is null.
        return App.getGameInput() != null ? applyServerItems(serverItems, App.getGameInput().getInventory(gender), equippedOnly) : null;
    }

    /**
     * Creates an inventory for a {@link ServerInventory}.
     *
     * @param inventory         The {@link ServerInventory} to instantiate
     * @param masterInventory   The master inventory.
     * @param equippedOnly Set to true if only equipped items should be added to the Inventory.
     * @return The created inventory, may have fewer items if an item in the given inventory does not match an items in the master inventory.
     */
    public static Inventory applyServerInventory(ServerInventory inventory, Inventory masterInventory, boolean equippedOnly) {
        // inventory must be non-null; its items array is passed straight to applyServerItems.
        return applyServerItems(inventory.items, masterInventory, equippedOnly);
    }

    /**
     * Creates an inventory for a {@link ServerInventory}.
     *
     * @param inventory  The {@link ServerInventory} to instantiate
     * @param gender     Gender of items that will be loaded
     * @param equippedOnly Set to true if only equipped items should be added to the Inventory.
     * @return The created inventory, may have fewer items if an item in the given inventory does not match an items in the master inventory.
     */
    public static Inventory applyServerInventoryFromMaster(ServerInventory inventory, final String gender, boolean equippedOnly) {
        return applyServerInventory(inventory, App.getGameInput().getInventory(gender), equippedOnly);
    }

    /**
     * Converts a ServerItem into an Item
     *
     * @param serverItem The serverItem to convert
     * @param inventory The master inventory
     * @return The converted Item
     */
    public static Item resolveItem(ServerInventory.ServerItem serverItem, Inventory inventory) {
        // Looks up by item_id and takes the master's first item with that id. A miss is logged and
        // yields null.
        Item item = inventory.getFirstItem(serverItem.item_id);
        if (item == null) {
            Log.logWarning("Missing item : " + serverItem.item_id);
            return null;
        }

        // Server state is written onto the object returned by deepCopy(), not onto the master item
        // that was looked up.
        Item copy = item.deepCopy();

        // Each server field is applied only if the item has the matching component. For example,
        // an item without Quantity ignores owned_amount.
        Equippable equippable = copy.get(Equippable.class);
        if (equippable != null) {
            equippable.setEquipped(serverItem.equipped);
        }

        Quantity quantity = copy.get(Quantity.class);
        if (quantity != null) {
            quantity.setQuantity(serverItem.owned_amount);
        }

        ColorOptions colorOptions = copy.get(ColorOptions.class);
        if (colorOptions != null) {
            colorOptions.setActivePalette(serverItem.active_palette);
        }

        return copy;
    }

    public static Item getAvatarItem(String itemId) {
        // Unlike resolveItem, a missing id throws a NullPointerException carrying the id instead
        // of returning null.
        final Item item = App.getGameInput().getInventory("avatar").getFirstItem(itemId);
        if (item == null) {
            throw new NullPointerException(itemId);
        }
        return item.deepCopy();
    }

    public static List<ItemObject> toItemObjects(final ServerInventory inventory) {
        // Only the palette and id are carried over; the equipped flag and owned_amount are not.
        final List<ItemObject> objects = new ArrayList<>(inventory.items.size);
        for (final ServerInventory.ServerItem serverItem : inventory.items) {
            objects.add(new ItemObject(serverItem.active_palette, serverItem.item_id));
        }
        return objects;
    }

    public static boolean hasAnyItem(ServerInventory serverInventory, Array<Item> items) {
        // An empty list is rejected. Otherwise returns true at the first item that has AlwaysOwned
        // or whose id equals any server item's item_id, and false if none does.
        if (items.size < 1) {
            throw new IllegalArgumentException("Items list must contain at least one item");
        }
        for (int i = 0, ncontainers = items.size; i < ncontainers; ++i) {
            Item container = items.b(i);
            String id = container.id;
            if (container.has(AlwaysOwned.class)) {
                return true;
            }
            for (int j = 0, nserveritems = serverInventory.items.size; j < nserveritems; ++j) {
                if (serverInventory.items.b(j).item_id.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ServerInventory inventoryFromList(final Array<Object> items) {
        // Wraps the list under an "items" key, so the map handed to parseInventory has that entry.
        ObjectMap<String, Object> map = new ObjectMap<>();
        map.a("items", items);
        return parseInventory(map);
    }

    public static ServerInventory fromAvatar(final AvatarObject avatar) {
        ServerInventory serverInventory = new ServerInventory();
        serverInventory.gender = avatar.gender;
        // Each avatar item becomes a server item that is equipped and has quantity 1, through
        // objectToServerItem.
        for (ItemObject item : avatar.items) {
            serverInventory.items.a(objectToServerItem(item));
        }
        return serverInventory;
    }

    public static ServerInventory parseInventory(GdxMap<String, Object> map) {
        return json.fromObject(ServerInventory.class, map);
    }

    public static ServerInventory toServerInventory(final Inventory inventory, boolean equippedOnly) {
        ServerInventory serverInventory = new ServerInventory();
        for (Item item : inventory.getAllItems()) {
            final Equippable equippable = item.get(Equippable.class);
            // With equippedOnly set, items without an Equippable component count as unequipped and
            // are left out.
            if (equippedOnly && (equippable == null || !equippable.isEquipped())) {
                continue;
            }
            serverInventory.items.a(itemToServerItem(item));
        }
        return serverInventory;
    }

    public static ServerInventory.ServerItem objectToServerItem(final ItemObject item) {
        ServerInventory.ServerItem serverItem = new ServerInventory.ServerItem();
        serverItem.item_id = item.id;
        serverItem.active_palette = item.active_palette;
        // ItemObject supplies only an id and a palette, so equipped and owned_amount are set to
        // the fixed values true and 1.
        serverItem.equipped = true;
        serverItem.owned_amount = 1;
        return serverItem;
    }

    public static ServerInventory.ServerItem parseServerItem(GdxMap<String, Object> map) {
        ServerInventory.ServerItem item = new ServerInventory.ServerItem();
        // Reads exactly four keys: item_id, equipped, owned_amount and active_palette. Any other
        // key in the map is ignored.
        item.item_id = map.i("item_id");
        item.equipped = map.c("equipped");
        item.owned_amount = map.e("owned_amount");
        item.active_palette = map.e("active_palette");
        return item;
    }

    public static ServerInventory.ServerItem itemToServerItem(final Item item) {
        ServerInventory.ServerItem serverItem = new ServerInventory.ServerItem();
        serverItem.item_id = item.id;
        final Equippable equippable = item.get(Equippable.class);
        // Missing components fall back to defaults: not equipped, owned_amount 1, active_palette
        // 0. For example, an item whose only component is an equipped Equippable becomes
        // equipped=true, owned_amount=1, active_palette=0.
        serverItem.equipped = equippable != null && equippable.isEquipped();
        final Quantity quantity = item.get(Quantity.class);
        serverItem.owned_amount = quantity != null ? quantity.getQuantity() : 1;
        final ColorOptions colorOptions = item.get(ColorOptions.class);
        serverItem.active_palette = colorOptions != null ? colorOptions.getActivePalette() : 0;
        return serverItem;
    }

    public static Array<ServerInventory.ServerItem> parseServerItemList(final Array<GdxMap<String, Object>> items) {
        final Array<ServerInventory.ServerItem> serverItems = new Array<>();
        for (final GdxMap<String, Object> map : items) {
            serverItems.a(parseServerItem(map));
        }
        return serverItems;
    }

    public static Array<ServerInventory.ServerItem> getServerItems(Inventory inventory, boolean equippedOnly) {
        // Builds a full ServerInventory and keeps only its items array.
        return InventoryFactory.toServerInventory(inventory, equippedOnly).items;
    }

    /**
     * sets a color palette for all items with the same category name or a category linked to it.
     */
    public static void setCategoryColor(final Inventory inventory, final String categoryName, final int index) {
        log.verboseFormat("setColor, categoryi=%s index=%d", categoryName, index);
        final Array<Item> allItems = inventory.getAllItems();
        // The first pass collects the named category plus every link in the ColorOptions of items
        // in that category. Links are followed one level only, so the links of a linked category
        // are not added. Example: if a "hair" item links "eyebrows", index 2 is then set on every
        // hair and eyebrows item that has ColorOptions.
        Set<String> affectedCategories = new HashSet<>();
        affectedCategories.add(categoryName);

        for (Item item : allItems) {
            // Every item must have a Category, because its name is dereferenced with no null
            // check.
            if (item.get(Category.class).name.equals(categoryName)) {
                log.verboseFormat("Matching item, id=%s", item.id);
                final ColorOptions colorOptions = item.get(ColorOptions.class);
                if (colorOptions != null) {
                    for (final String link : colorOptions.getLinks()) {
                        log.verboseFormat("Adding item link, category=%s", link);
                        affectedCategories.add(link);
                    }
                }
            }
        }

        // The second pass only runs after all links are known, so an item placed before the item
        // that links its category is still recoloured.
        for (Item item : allItems) {
            if (affectedCategories.contains(item.get(Category.class).name)) {
                log.verboseFormat("Found category to change, item=%s", item.id);
                final ColorOptions colorOptions = item.get(ColorOptions.class);
                if (colorOptions != null) {
                    log.verbose("Setting active palette");
                    colorOptions.setActivePalette(index);
                }
            }
        }
    }

    /**
     * Applies the equipped items to the local user's inventory and fires an {@link InventoryRequests.EquipEvent}.
     */
    public static void equipItems(final Array<ServerInventory.ServerItem> equippedItems, final Gender gender) {
        final User user = App.getModules().getCurrentUser();
        final ServerInventory serverInventory = user.getInventory();
        final Array<ServerInventory.ServerItem> items = serverInventory.items;
        // All owned entries are marked unequipped first, so after the loop only ids listed in
        // equippedItems are equipped.
        for (final ServerInventory.ServerItem serverItem : items) {
            serverItem.equipped = false;
        }

        for (ServerInventory.ServerItem equippedItem : equippedItems) {
            boolean found = false;
            // Matches by item_id. The first match takes the equipped item's palette and amount and
            // stops the search.
            for (ServerInventory.ServerItem serverItem : items) {
                if (serverItem.item_id.equals(equippedItem.item_id)) {
                    serverItem.equipped = true;
                    serverItem.active_palette = equippedItem.active_palette;
                    serverItem.owned_amount = equippedItem.owned_amount;
                    found = true;
                    break;
                }
            }
            // An id the user does not own is appended as it is, keeping its own equipped flag,
            // palette and amount.
            if (!found) {
                // we don't have one of these items so create one
                items.a(equippedItem);
            }
        }
        // The inventory is stored back on the user, and the user is set as current, before
        // EquipEvent is posted. Listeners therefore see the updated state.
        serverInventory.gender = gender;
        user.setInventory(serverInventory);
        App.getModules().setCurrentUser(user);
        App.getEventBus().post(InventoryRequests.EquipEvent.class);
    }
}
