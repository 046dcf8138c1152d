/*
 * Holds items grouped by id in a serialized map, alongside a transient flat list of all items that
 * add, remove, removeById and clear keep in step. Most public methods synchronize on the
 * inventory, but getItems and getItemIds return shared buffers that the next call of the same
 * method overwrites, so results must be used or copied first. computeHash derives an
 * order-independent string from sorted item keys, and equals compares per-id contents while
 * ignoring order.
 */
package com.quaderio.inventory;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.Copyable;

import java.io.Serializable;
import java.util.Iterator;

public class Inventory implements Copyable, Serializable {
    /**
     * An id's list can be empty after removals, so checks test the list's size rather than the
     * key's presence.
     */
    private final ObjectMap<String, Array<Item>> items = new ObjectMap<>();
    /**
     * Flat list of every added item in insertion order; transient, so only the map above is
     * serialized.
     */
    private final transient Array<Item> itemList = new Array<>();

    /**
     * A temporary array used internally for returning results. may be returned to user directly.
     **/
    private final transient Array<Item> tmp = new Array<>();

    /** A temporary array used internally and never returned to the user. */
    private final transient Array<Item> hashItems = new Array<>();

    /**
     * Buffer reused by getItemIds; the array it returns is overwritten by the next call.
     */
    private final transient Array<String> tmpIds = new Array<>();

    /**
     * Creates an id's list on first use, with capacity 1, so add never receives null.
     */
    private synchronized Array<Item> getOrCreateList(String id) {
        var idItems = items.get(id);
        if (idItems == null) {
            idItems = new Array<>(1);
            items.put(id, idItems);
        }
        return idItems;
    }

    /**
     * Appends to both the per-id list and the flat list without checking for duplicates, so adding
     * the same item twice stores it twice.
     */
    public synchronized void add(Item item) {
        getOrCreateList(item.id).add(item);
        itemList.add(item);
    }

    /**
     * Adds every item of updates by reference through add; updates itself is left unchanged.
     */
    public synchronized void merge(Inventory updates) {
        for (var items : updates.items.values()) {
            addAll(items);
        }
    }

    public synchronized void addAll(Iterable<Item> items) {
        for (var i : items) {
            add(i);
        }
    }

    /**
     * Re-adds a deepCopy of each item, so the copy's flat list follows map iteration order rather
     * than the original insertion order.
     */
    public synchronized Inventory copyInventory() {
        Inventory inventory = new Inventory();
        for (Array<Item> idItems : items.values()) {
            for (Item item : idItems) {
                inventory.add(item.deepCopy());
            }
        }
        return inventory;
    }

    @Override
    public Object copy() {
        return copyInventory();
    }

    /**
     * Equal when both have the same number of non-empty ids and, for each id here, the other's
     * list has the same size and holds an equal item for every item here, in any order.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof Inventory) {
            Inventory other = (Inventory) obj;
            // getItemIds returns a shared buffer, so only each call's size is read before the next
            // call overwrites it.
            if (other.getItemIds().size != getItemIds().size)
                return false;
            for (var e : items.entries()) {
                Array<Item> myItems = e.value;
                // An id unknown to the other inventory yields an empty copy, so the size check
                // rejects it unless this list is empty too.
                Array<Item> otherItems = other.getItems(e.key);
                if (myItems.size != otherItems.size)
                    return false;
                for (Item i : myItems) {
                    if (!otherItems.contains(i, false))
                        return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the first item with id or null if no such item exists.
     */
    public synchronized Item getFirstItem(String id) {
        Array<Item> idItems = items.get(id);
        return idItems != null && idItems.size > 0 ? idItems.d() : null;
    }

    /**
     * The hash does not depend on order: items are sorted by id, then by key, and written as
     * "count_key_key...". Example: two items give "2_a..._b...".
     */
    public synchronized String computeHash() {
        // Example: one item "sword" whose only component key is "red" builds "1_sword-red", and
        // the String hashCode of that text is returned in decimal form.
        StringBuilder builder = new StringBuilder();
        for (var a : items.values()) {
            hashItems.addAll(a);
        }
        // Item.compareTo orders by id only, so the full key string breaks ties between same-id
        // items with different components.
        hashItems.sort((a, b) -> {
            @SuppressWarnings("unchecked")
            int c = ((Comparable<Item>) a).compareTo(b);
            return c != 0 ? c : itemKey(a).compareTo(itemKey(b));
        });

        builder.append(hashItems.size);
        for (Item item : hashItems) {
            builder.append("_");
            item.appendKey(builder);
        }
        String bld = builder.toString();
        // Emptied before returning so the shared buffer holds nothing between calls.
        hashItems.clear();
        return String.valueOf(bld.hashCode());
    }

    /**
     * Builds a fresh key string per comparison, used only as the sort tie-breaker.
     */
    private static String itemKey(Item item) {
        StringBuilder sb = new StringBuilder();
        item.appendKey(sb);
        return sb.toString();
    }

    /**
     * Ids whose lists were emptied by remove or removeById stay in the map but are skipped here.
     */
    public synchronized Array<String> getItemIds() {
        tmpIds.clear();
        for (var e : items.entries()) {
            if (e.value.size > 0) {
                tmpIds.add(e.key);
            }
        }
        return tmpIds;
    }

    public synchronized Array<Item> getAllItems() {
        return itemList.b();
    }

    /**
     * Clears the caller's array, then fills it grouped by id in map order; unlike getItems, the
     * result belongs to the caller.
     */
    public synchronized void collectItems(Array<Item> targetArray) {
        targetArray.clear();
        for (Array<Item> i : items.values()) {
            targetArray.addAll(i);
        }
    }

    /**
     * Returns a copy in the shared tmp buffer, empty for an unknown id; the next getItems call
     * overwrites it, so callers keeping it must copy it.
     */
    public synchronized Array<Item> getItems(String id) {
        Array<Item> idItems = items.get(id);
        tmp.clear();
        if (idItems != null) {
            tmp.addAll(idItems);
        }
        return tmp;
    }

    public synchronized boolean hasItem(String id) {
        return getFirstItem(id) != null;
    }

    /**
     * Removes the first entry equal to item by equals from both lists; the id's list stays in the
     * map even when emptied, and an unknown id does nothing.
     */
    public synchronized void remove(Item item) {
        Array<Item> idItems = items.get(item.id);
        if (idItems != null) {
            idItems.removeValue(item, false);
            itemList.removeValue(item, false);
        }
    }

    /**
     * Empties the id's list but keeps its key, then strips every item with that id from the flat
     * list; an unknown id does nothing.
     */
    public synchronized void removeById(String id) {
        Array<Item> idItems = items.get(id);
        if (idItems != null) {
            idItems.clear();

            // Removing through the iterator lets the flat list be edited while walking it.
            Iterator<Item> it = itemList.iterator();
            while (it.hasNext()) {
                Item i = it.next();
                if (i.id.equals(id)) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void clear() {
        items.clear();
        itemList.clear();
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        Array<Item> allItems = getAllItems();
        bld.append("<Inventory size=" + allItems.size + " \n");
        for (Item i : allItems)
            bld.append(i).append("\n");
        return bld.append("/>").toString();
    }
}
