/*
 * Extends the base monster data map with stamina, quality, affinity, affinity plus and level, main
 * affinity, species, fuse and equipment slot entries read from a player monster. Both populate and
 * withPlayerMonster route to populateAffinities, which first runs the base population and then
 * adds these entries, so either entry point yields the full set. ofMonster and fromMonster reuse
 * the monster's existing data source when it has one, and create a new map only when it has none.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.app.Affinity;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.player.inventory.monsters.collection.monster.Monster;

public final class AffinityMonsterDataMap extends MonsterDataMap {
    @Override
    public MonsterDataMap populate(PlayerMonster playerMonster) {
        return populateAffinities(playerMonster);
    }

    @Override
    public PlayerMonsterParams withPlayerMonster(PlayerMonster playerMonster) {
        return populateAffinities(playerMonster);
    }

    public static AffinityMonsterDataMap ofMonster(Monster monster) {
        return fromMonster(monster.getPlayerMonster());
    }

    @Deprecated
    public static AffinityMonsterDataMap fromMonster(PlayerMonster playerMonster) {
        PlayerMonsterParams params = playerMonster.getDataSource();
        if (params == null) {
            params = new AffinityMonsterDataMap();
        }
        // The cast needs the data source's withPlayerMonster to return an AffinityMonsterDataMap;
        // any other PlayerMonsterParams result makes it throw ClassCastException.
        return (AffinityMonsterDataMap) params.withPlayerMonster(Preconditions.checkNotNull(playerMonster));
    }

    public AffinityMonsterDataMap populateAffinities(PlayerMonster playerMonster) {
        // Calls super.populate rather than populate, because populate is overridden to come back
        // here and would recurse without end.
        super.populate(Preconditions.checkNotNull(playerMonster));
        ObjectMap<String, Object> map = playerMonster.getStats().getMap();
        put("stamina", map.e("stamina"));
        put("quality", map.e("quality"));
        put("max_quality", map.e("max_quality"));
        put(AffinityKeys.VOLTAGE_KEY, map.g("affinities").e("voltage"));
        put(AffinityKeys.HYPE_KEY, map.g("affinities").e("hype"));
        put(AffinityKeys.MELODY_KEY, map.g("affinities").e("melody"));
        put(AffinityKeys.FLOW_KEY, map.g("affinities").e("flow"));
        put(AffinityKeys.HARMONY_KEY, map.g("affinities").e("harmony"));
        put(AffinityKeys.RHYTHM_KEY, map.g("affinities").e("rhythm"));

        // The twelve _plus and _level entries are put only when map.a("plus") holds; otherwise
        // this call adds none of them.
        if (map.a("plus")) {
            put(AffinityKeys.VOLTAGE_PLUS_KEY, map.g("plus").e("voltage"));
            put(AffinityKeys.HYPE_PLUS_KEY, map.g("plus").e("hype"));
            put(AffinityKeys.MELODY_PLUS_KEY, map.g("plus").e("melody"));
            put(AffinityKeys.FLOW_PLUS_KEY, map.g("plus").e("flow"));
            put(AffinityKeys.HARMONY_PLUS_KEY, map.g("plus").e("harmony"));
            put(AffinityKeys.RHYTHM_PLUS_KEY, map.g("plus").e("rhythm"));

            put(AffinityKeys.VOLTAGE_LEVEL_KEY, map.g("plus").e("voltage_level"));
            put(AffinityKeys.HYPE_LEVEL_KEY, map.g("plus").e("hype_level"));
            put(AffinityKeys.MELODY_LEVEL_KEY, map.g("plus").e("melody_level"));
            put(AffinityKeys.FLOW_LEVEL_KEY, map.g("plus").e("flow_level"));
            put(AffinityKeys.HARMONY_LEVEL_KEY, map.g("plus").e("harmony_level"));
            put(AffinityKeys.RHYTHM_LEVEL_KEY, map.g("plus").e("rhythm_level"));
        }

        // main_affinity is checked before element; when neither check holds, no "affinity" entry
        // is put.
        if (map.a("main_affinity")) {
            put("affinity", Affinity.fromId(map.i("main_affinity")));
        }
        else if (map.a("element")) {
            put("affinity", Affinity.fromValue(map.e("element")));
        }
        put("species", Strings.species(playerMonster.getId()));
        put("fuse", map.c("equipment_fuse"));
        Array array = playerMonster.getEquipmentSlots();
        // A null slot array becomes an empty Array, and a non-null one is copied into a new Array,
        // so the map's "slots" value is never the monster's own array object.
        put("slots", array != null ? new Array(array) : new Array());

        return this;

    }
}
