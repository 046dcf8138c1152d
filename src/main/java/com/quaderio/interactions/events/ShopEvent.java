/*
 * Shop event data built from a raw map: fromMap wraps load, which copies the event id, entity id,
 * title, message and trader_url, turns the inventory entries into ServerItems and then an
 * Inventory through InventoryFactory, and deserializes each offer into a ShopOffer. ShopItem
 * exposes a shop entry as a Donatable and reports its amount from the player's currency balance
 * when its id names a currency. ShopOffer groups a reward, its items, a limited reward and a
 * claimed flag.
 */
package com.quaderio.interactions.events;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.CollectionUtils;
import com.quaderio.CurrencyUtils;
import com.quaderio.InventoryFactory;
import com.quaderio.MapLoadable;
import com.quaderio.currency.Currency;
import com.quaderio.inventory.Inventory;
import com.quaderio.inventory.ServerInventory;
import com.quaderio.reward.LimitedReward;
import com.quaderio.util.Json;
import com.quaderio.vw.api.Reward;

import java.io.Serializable;

public class ShopEvent extends BasicEvent implements MapLoadable {
    /**
     * The raw cast means the argument must actually be a GdxMap; any other ObjectMap throws
     * ClassCastException inside load.
     */
    public static ShopEvent fromMap(ObjectMap<String, Object> map) {
        var event = new ShopEvent();
        event.load((GdxMap) map);
        return event;
    }

    public static class ShopItem implements Donatable, Serializable {
        public String id;
        public String name;
        public String type;
        public int at;
        public int goal;

        /**
         * A valid currency id returns the player's current balance of that currency; any other id
         * returns the stored at count.
         */
        public int getAmount() {
            if (CurrencyUtils.isValidCurrency(id)) {
                return App.getCurrency().getCurrency(Currency.CurrencyType.fromId(id));
            }
            return at;
        }

        /**
         * Any type other than exactly "monster" maps to ITEM, so UNKNOWN is never returned; type
         * must be non-null or equals throws.
         */
        @Override
        public Type getType() {
            return type.equals("monster") ? Type.MONSTER : Type.ITEM;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getGoal() {
            return goal;
        }

        @Override
        public int getPoints() {
            return 1;
        }
    }

    public static class ShopOffer implements Serializable {
        public Reward reward;
        public Array<ShopItem> items;
        public LimitedReward limitedReward;
        public boolean claimed;
    }

    public String traderUrl;
    public Integer expiry;
    public Inventory inventory;
    public Array<ShopOffer> offers;

    /**
     * Only the fields set here are filled; expiry and the other inherited fields keep their
     * defaults.
     */
    @Override
    public void load(GdxMap<String, Object> map) {
        eventId = map.i("event_id");
        entityId = map.i("entity_id");
        title = map.i("title");
        message = map.i("message");
        traderUrl = map.i("trader_url");

        // One Json instance converts both the inventory entries and the offers.
        var json = new Json();
        // Each raw inventory entry becomes a ServerItem first, then InventoryFactory builds the
        // Inventory from that list with the "avatar" and true arguments.
        inventory = InventoryFactory.applyServerItemsFromMaster(CollectionUtils.map(map.h("inventory"), serverItemMap -> {
            return json.fromObject(ServerInventory.ServerItem.class, serverItemMap);
        }), "avatar", true);
        offers = CollectionUtils.map(map.h("offers"), offerMap -> {
            return json.fromObject(ShopOffer.class, offerMap);
        });
    }
}
