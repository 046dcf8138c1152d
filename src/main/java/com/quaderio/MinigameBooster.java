/*
 * Booster inventory item read from a server map: name, description, amount and a passive flag.
 * fromMap creates a new booster, and fillFromMap overwrites one in place and returns it.
 * listFromMaps refills the booster held in data under the id read with idKey, or creates a new
 * one, keeping list order. Boosters sort by id string and are equal when their inventoryId
 * matches.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.gen.Strings;

public class MinigameBooster extends InventoryItem implements Comparable {
    private int amount;
    private boolean passive;

    @Override
    public int compareTo(Object other) {
        return compareBoosters((MinigameBooster) other);
    }

    public static MinigameBooster fromMap(GdxMap<String, Object> map) {
        final String id = map.i("id");
        final String inventoryId = map.i("inventory_id");
        final String type = map.i("type");
        return fillFromMap(new MinigameBooster(id, inventoryId, type), map);
    }

    public static Array<MinigameBooster> listFromMaps(Iterable<GdxMap<String, Object>> list, GdxMap<String, MinigameBooster> data, String idKey) {
        final Array<MinigameBooster> result = new Array<MinigameBooster>();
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
     * Every field written here comes straight from the map, so a refill replaces name,
     * description, amount and passive together.
     */
    public static MinigameBooster fillFromMap(MinigameBooster f, GdxMap<String, Object> map) {
        f.name = map.i("name");
        f.description = map.i("description");
        f.amount = map.e("amount");
        f.passive = map.c("passive");
        return f;
    }

    private MinigameBooster(String id, String inventoryId, String type) {
        super(id, inventoryId, type);
    }

    public int compareBoosters(MinigameBooster other) {
        // Plain string order on id. Two boosters with the same id but different inventoryId
        // compare as 0, yet equals reports them as different.
        return id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof MinigameBooster)) {
            return false;
        }
        MinigameBooster other = (MinigameBooster) object;
        return ObjectUtils.equal(inventoryId, other.inventoryId);
    }

    @Override
    public String getName() {
        // Falls back to Strings.f(id) when no name was supplied.
        return name != null ? name : Strings.f(id);
    }

    public String getModelPath() {
        return Assets.UiPaths.uiPath("items/" + id + ".vec");
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "<MinigameBooster id=" + id + "/>";
    }
}
