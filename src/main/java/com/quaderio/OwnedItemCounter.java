/*
 * Answers ownership queries from the app's MonsterInventoryManager. countOwned sums one id's
 * amounts across three inventories. The two getters return new arrays built from the equipment and
 * booster inventories and then call k() on them. The default constructor uses App.getInstance(),
 * and the app passes through Preconditions.c when stored.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.quaderio.player.inventory.MonsterItem;

public class OwnedItemCounter implements OwnedItemSource {

    private final App app;

    public OwnedItemCounter() {
        this(App.getInstance());
    }

    public OwnedItemCounter(App app) {
        this.app = Preconditions.c(app);
    }

    @Override
    public int countOwned(final String id) {
        final MonsterInventoryManager mim = app.findManager(MonsterInventoryManager.class);
        int totalOwned = 0;
        for (final InventoryItem item : mim.getInventory(InventoryItem.class).getItems()) {
            if (item.getId().equals(id)) {
                totalOwned += item.getAmount();
            }
        }
        for (final MonsterItem item : mim.getInventory(MonsterItem.class).getItems()) {
            if (item.id.equals(id)) {
                totalOwned += item.getQuantity();
            }
        }
        for (final EquipmentItem item : mim.getInventory(EquipmentItem.class).getItems()) {
            // Equipped pieces are not counted. An unequipped piece counts as at least 1, even when
            // its amount is 0 or negative.
            if (item.id.equals(id) && !item.isEquipped()) {
                int quantity = item.getAmount();
                totalOwned += Math.max(1, quantity);
            }
        }
        return totalOwned;
    }

    @Override
    public Array<EquipmentItem> getOwnedItems() {
        final Array<EquipmentItem> items = new Array<>(app.findManager(MonsterInventoryManager.class).getInventory(EquipmentItem.class).getItems());
        items.k();
        return items;
    }

    @Override
    public Array<MinigameBooster> getOwnedMonsters() {
        Array<MinigameBooster> monsters = new Array<>(app.findManager(MonsterInventoryManager.class).getInventory(MinigameBooster.class).getItems());
        monsters.k();
        return monsters;
    }

    @Override
    public void dispose() {
    }
}
