/*
 * Equipment inventory entry built from a server map. The map supplies name, rarity, amount, stats,
 * sell and unsocket prices, plus an optional "equip" block with prices, hurry prices and
 * countdowns for equipping and unequipping. fromMap creates a fresh item, fillFromMap overwrites
 * an existing one in place, and listFromMaps reuses the item from a supplied map under the id
 * found with idKey before creating a new one. Items sort by level first, then subtype, then stats
 * power descending, then equipped before unequipped. Equality depends only on inventoryId.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.gen.Strings;
import com.quaderio.player.items.Price;
import com.quaderio.util.TimeUtils;

public class EquipmentItem extends BaseItem implements Comparable {
    private String subtype;
    private int rarity;
    private CombatStats stats;
    private Price sellPrice;
    private Price unsocketPrice;
    private int level;
    private int amount;
    private boolean equipped;
    private Price equipPrice;
    private Price unequipPrice;
    private Price equipHurryPrice;
    private Price unequipHurryPrice;
    /**
     * Both countdowns stay null unless an "equip" block was read; isEquipped treats a null
     * unequipCountdown as no pending unequip.
     */
    private TimeUtils.Countdown equipCountdown;
    private TimeUtils.Countdown unequipCountdown;

    @Override
    public int compareTo(Object other) {
        return compareEquipment((EquipmentItem) other);
    }

    /**
     * Returns the same object it was given. The equip fields are written only when an "equip"
     * block is present, so refilling an existing item without one keeps its earlier equip state.
     */
    public static EquipmentItem fillFromMap(EquipmentItem e, GdxMap<String, Object> map) {
        e.name = map.i("name");
        e.description = map.i("description");
        e.subtype = map.i("subtype");
        e.rarity = map.e("rarity");
        e.amount = map.e("amount");
        // The sell currency is always "stones"; only the amount comes from the map.
        e.sellPrice = Price.fromParts("stones", map.e("sell_price"));
        // Null when the map has no "stats" entry; compareEquipment orders such items after ones
        // with stats.
        e.stats = CombatStats.fromMap(map);
        e.unsocketPrice = Price.fromParts(map.i("unsocket_currency"), map.e("unsocket_cost"));
        e.level = map.e("level");
        final GdxMap<String, Object> equip = map.g("equip");
        if (equip != null) {
            e.equipped = equip.c("equipped");
            e.equipCountdown = TimeUtils.Countdown.fromMap(equip, "seconds_to_equip");
            e.equipPrice = Price.fromParts(equip.i("equip_currency"), equip.e("equip_cost"));
            e.equipHurryPrice = Price.fromParts(equip.i("equip_hurry_currency"), equip.e("equip_hurry_cost"));
            e.unequipCountdown = TimeUtils.Countdown.fromMap(equip, "seconds_to_unequip");
            e.unequipPrice = Price.fromParts(equip.i("unequip_currency"), equip.e("unequip_cost"));
            e.unequipHurryPrice = Price.fromParts(equip.i("unequip_hurry_currency"), equip.e("unequip_hurry_cost"));
        }
        return e;
    }

    public static EquipmentItem fromMap(GdxMap<String, Object> map) {
        final String id = map.i("id");
        final String inventoryId = map.i("inventory_id");
        final String type = map.i("type");
        return fillFromMap(new EquipmentItem(id, inventoryId, type), map);
    }

    /**
     * The id is read under idKey, which callers choose. An item found in data is refilled in place
     * and appended, otherwise a new one is created. Result order follows list.
     */
    public static Array<EquipmentItem> listFromMaps(Iterable<GdxMap<String, Object>> list, GdxMap<String, EquipmentItem> data, String idKey) {
        final Array<EquipmentItem> result = new Array<EquipmentItem>();
        for (GdxMap<String, Object> map : list) {
            String id = map.i(idKey);
            if (data != null && data.a(id)) {
                result.a(fillFromMap(data.b(id), map));
            } else {
                result.a(fromMap(map));
            }
        }
        return result;
    }

    /**
     * Private, so code outside this class obtains items through fromMap or listFromMaps.
     */
    private EquipmentItem(String id, String inventoryId, String type) {
        super(id, inventoryId, type);
    }

    public int compareEquipment(EquipmentItem other) {
        // Levels are compared first with Preconditions.compare, and subtype is only looked at when
        // levels are equal.
        if (level != other.level) {
            return Preconditions.compare(level, other.level);
        }
        if (!ObjectUtils.equal(subtype, other.subtype)) {
            return subtype.compareTo(other.subtype);
        }
        // Passes on to the equipped test when both stats are null; if only one is null, the item
        // without stats comes after the one with stats.
        if (stats == null && other.stats == null || stats != null && other.stats != null && other.stats.getPower() == stats.getPower()) {
            // On a power tie, the arguments are reversed to put the equipped item first: this
            // unequipped and other equipped gives Boolean.compare(true, false) = 1, so this sorts
            // after.
            return Boolean.compare(other.isEquipped(), isEquipped());
        }
        if (stats == null || other.stats == null) {
            return Boolean.compare(stats == null, other.stats == null);
        }
        // Reversed arguments give higher power first: this at 50 and other at 30 gives
        // Float.compare(30, 50) = -1, so this sorts before.
        return Float.compare(other.stats.getPower(), stats.getPower());
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof EquipmentItem)) {
            return false;
        }
        EquipmentItem other = (EquipmentItem) object;
        // Two items with the same inventoryId are equal even if their id, level or stats differ.
        return ObjectUtils.equal(inventoryId, other.inventoryId);
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        // Falls back to Strings.f(id) when the map supplied no name.
        return name != null ? name : Strings.f(id);
    }

    public String getModelPath() {
        return Assets.UiPaths.uiPath("items/" + id + ".vec");
    }

    public int getAmount() {
        return amount;
    }

    public boolean isEquipped() {
        // An item flagged equipped still reports false while an unequip countdown exists and has
        // not expired.
        return equipped && (unequipCountdown == null || unequipCountdown.isExpired());
    }

    @Override
    public String toString() {
        return "<Equipment id=" + id + "/>";
    }
}
