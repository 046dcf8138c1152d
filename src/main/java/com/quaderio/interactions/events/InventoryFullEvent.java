/*
 * Builds an inventory event whose title and message come from generated strings, whose cost is the
 * PlayerMonster storage's bonus capacity, and whose currency is the premium currency id.
 */
package com.quaderio.interactions.events;

import com.quaderio.PlayerUtils;
import com.quaderio.currency.Currency;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;

public class InventoryFullEvent extends BasicEvent {
    public static InventoryFullEvent create() {
        var event = new InventoryFullEvent();
        event.title = Strings.inventoryFullTitle;
        event.message = Strings.inventoryFullMessage;
        event.cost = PlayerUtils.getStorage(PlayerMonster.class).getBonusCapacity();
        event.currency = Currency.CurrencyType.PREMIUM.getId();
        return event;
    }

    public int cost;
    public String currency;
}
