/*
 * Keeps avatar inventories in sync between players. A local equip event reapplies the stored
 * player inventory to the local player's entity and broadcasts it as "inventory_changed". Incoming
 * broadcasts of that type, and "changeInventory" screen data carrying a list of clients, are each
 * applied by client ID through updateInventory, which also copies the result into the User record
 * of any entity that is not the local player.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.user.User;

/**
 * Handles getting inventory change requests from other players and setting up the events
 */
public class InventoryChangeHandler extends BaseSystem {
    @Override
    public void registerListeners() {
        // The event's contents are ignored; the whole stored inventory is read again.
        App.getEventBus().subscribe(this, InventoryRequests.EquipEvent.class, event -> refreshInventory());
    }

    @ScreenAnnotations.ThreadedCall(listener = BroadcastHandler.BroadcastEvent.class)
    private void onInventoryChanged(BroadcastHandler.BroadcastEvent event) {
        if (event.type.equals("inventory_changed")) {
            updateInventory(event.clientId, event.data.h("inventory"));
        }
    }

    private void refreshInventory() {
        final LocalPlayer player = ComponentLocator.get(LocalPlayer.class);
        // With no local player registered, nothing is applied or broadcast.
        if (player != null) {
            CharacterFactory.applyInventory(player.getEntity(), App.getModules().getPlayerState().getInventory().items);
            broadcastInventory();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onChangeInventory(TypedScreenData event) {
        if (event.className.equals("changeInventory")) {
            Array<GdxMap<String, Object>> clients = event.values.h("clients");
            // Screen data without a "clients" list is ignored.
            if (clients != null) {
                for (GdxMap<String, Object> client : clients) {
                    updateInventory(client.i("clientId"), client.h("inventory"));
                }
            }
        }
    }

    private void broadcastInventory() {
        ObjectMap<String, Object> data = new ObjectMap<>();
        data.put("inventory", App.getModules().getPlayerState().getInventory().items);
        App.getEventBus().post(new BroadcastHandler.BroadcastRequest("inventory_changed", data));
    }

    private void updateInventory(String clientId, Array<GdxMap<String, Object>> inventory) {
        final Entity entity = ComponentLocator.getEntity(clientId);
        if (entity != null) {
            // The raw server item list is parsed here before being applied to the entity.
            CharacterFactory.applyInventory(entity, InventoryFactory.parseServerItemList(inventory));
            if (!entity.has(LocalPlayer.class)) {
                //For other players, keep the user's inventory in sync with the entity
                final User user = App.getModules().getUser(clientId);
                if (user != null) {
                    // The value is read back from the entity's component, so the User gets the
                    // inventory as it was applied, not the raw list.
                    user.setInventory(entity.get(InventoryFlavor.class).getInventory());
                }
            }
        } else {
            // Updates for unknown client IDs are dropped, with only a warning logged.
            Log.logWarning("Changing inventory, but Entity is not found id=" + clientId);
        }
    }
}
