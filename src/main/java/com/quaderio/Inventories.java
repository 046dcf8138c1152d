package com.quaderio;

/**
 * The logged in player's inventory storages.
 */
public final class Inventories {
    private Inventories() {
    }

    /** The storage that holds the items of the given class */
    public static <T> CappedCollection<T> getStorage(Class<T> type) {
        return App.getManager(MonsterInventoryManager.class).getInventory(type);
    }
}
