/*
 * Adds avatar items to the module inventory when API responses carry costume rewards, by listening
 * on the event bus. The constructor subscribes the handler and dispose unsubscribes it, so an
 * instance receives responses until it is disposed. A response's "reward" entry is handled on its
 * own, and its "rewards" array is walked only when there is no "reward" entry. The modules are
 * refreshed at most once per response, and only when at least one item was added.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.minlog.Log;
import com.quaderio.inventory.Item;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.inventory.items.Equippable;
import com.quaderio.inventory.items.ItemSetPiece;

/**
 * Grants costumes named in the rewards of API responses. Costumes come from within item sets, so the avatar inventory
 * is searched for equippable set pieces with the matching costume ID.
 */
public class CostumeRewardHandler implements Disposable {

    public CostumeRewardHandler() {
        registerListeners();
    }

    @Override
    public void dispose() {
        final EventBus bus = App.getEventBus();
        bus.unregister(this);
    }

    /**
     * Deep-copies every avatar item and adds a copy as a server item when it has an ItemSetPiece
     * whose costumeId equals the reward's id and is also Equippable. One costume id can match
     * several pieces, and each match is added. Returns true if anything was added; any reward that
     * fails the type and id checks returns false.
     */
    private boolean grantCostumes(final ObjectMap<String, Object> reward) {
        if (reward.a("type") && reward.i("type").equals("costume") && reward.a("id")) {
            final String costumeId = reward.i("id");
            // A null id is logged and ends the grant without scanning the inventory.
            if (costumeId == null) {
                Log.error("Costume ID is null");
                return false;
            }
            boolean grantedSome = false;
            for (Item item : App.getGameInput().getInventory("avatar").getAllItems()) {
                Item copy = item.deepCopy();
                if (copy.has(ItemSetPiece.class)) {
                    final ItemSetPiece setPiece = copy.get(ItemSetPiece.class);
                    if (setPiece.costumeId.equals(costumeId)) {
                        if (copy.has(Equippable.class)) {
                            grantedSome = true;
                            final ServerInventory.ServerItem itemToAdd = InventoryFactory.itemToServerItem(copy);

                            final ServerInventory inventory = App.getModules().getInventoryModule().getInventory();
                            inventory.items.a(itemToAdd);
                        }
                    }
                }
            }
            return grantedSome;
        }
        return false;
    }

    private void grantAndRefresh(final ObjectMap<String, Object> reward) {
        if (grantCostumes(reward)) {
            App.getModules().refresh();
        }
    }

    private void grantAll(final Array<ObjectMap<String, Object>> rewards) {
        // Set when any reward in the array added items, so that a batch of several costumes
        // triggers one refresh after the loop instead of one per reward.
        boolean onAtLeastOne = false;
        for (final ObjectMap<String, Object> reward : rewards) {
            if (grantCostumes(reward)) {
                onAtLeastOne = true;
            }
        }
        if (onAtLeastOne) {
            App.getModules().refresh();
        }
    }

    private void registerListeners() {
        App.getEventBus().subscribe(this, ApiClient.ApiReceivedEvent.class, new EventListener<ApiClient.ApiReceivedEvent>() {
            @Override
            public void onEvent(ApiClient.ApiReceivedEvent event) {
                if (event.responseMap.a("reward")) {
                    final ObjectMap<String, Object> reward = event.responseMap.g("reward");
                    grantAndRefresh(reward);
                } else if (event.responseMap.a("rewards")) {
                    final Array<ObjectMap<String, Object>> rewards = event.responseMap.n("rewards");
                    grantAll(rewards);
                }
            }
        });
    }
}
