/*
 * Keeps the salvage model: monsters and craft jobs in insertion-ordered maps. Both annotated
 * handlers pass a response map to processSlideups. For each event_slideups entry of type
 * "salvage", it rebuilds both maps from the entry and posts a refresh event for each. Existing
 * PlayerMonster and CraftJob objects are reused when their ids reappear, so anything holding them
 * sees the new data.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.player.inventory.PlayerMonster;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Model for the salvage flow. Contains all monsters and crafting jobs.
 */
public class SalvageState implements MonsterCollectionAdapter.MonsterSource {
    public static final String[] essenceIds = new String[]{"rare_essence", "super_essence", "ultra_essence"};
    private final GdxMap<String, PlayerMonster> monsters = new OrderedMap<>();
    private final GdxMap<String, CraftJob> crafts = new OrderedMap<>();

    @Override
    public Array<PlayerMonster> getMonsters() {
        return CollectionUtils.toArray(monsters.e());
    }

    @Override
    public Array<CraftJob> getRows() {
        return CollectionUtils.toArray(crafts.e());
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onEventSlideup(ApiClient.ApiReceivedEvent event) {
        processSlideups(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onCraftSlideup(TypedScreenData data) {
        processSlideups(data.values);
    }

    private void processSlideups(GdxMap<String, Object> map) {
        if (map.a("event_slideups")) {
            for (GdxMap<String, Object> m : map.h("event_slideups")) {
                final String type = m.i("type");
                // A null type must be skipped, because a switch on a null String throws
                // NullPointerException. Any type other than salvage falls through the switch with
                // no effect.
                if (type == null) {
                    continue;
                }
                switch (type) {
                    case "salvage":
                        replaceMonsters(m.h("monsters"));
                        replaceCrafts(m.h("crafting"));
                        break;
                }
            }
        }
    }

    private void replaceMonsters(Array<GdxMap<String, Object>> array) {
        // Reuse depends on oldMonsters still holding the previous entries after monsters is
        // emptied on the next line. Monsters missing from the new array are dropped.
        GdxMap<String, PlayerMonster> oldMonsters = monsters.b();
        monsters.a();
        for (GdxMap<String, Object> value : array) {
            // Looked up by inventory_id, but stored below under monster.uuid.
            PlayerMonster monster = oldMonsters.b(value.i("inventory_id"));
            if (monster != null) {
                monster.populate((ObjectMap<String, Object>) value);
            } else {
                monster = new PlayerMonster((ObjectMap<String, Object>) value);
            }
            monsters.a(monster.uuid, monster);
        }
        // Posted once after the whole list is rebuilt, even when nothing changed.
        App.getEventBus().post(MonsterRefreshEvent.class);
    }

    private void replaceCrafts(Array<GdxMap<String, Object>> array) {
        GdxMap<String, CraftJob> oldCrafts = crafts.b();
        crafts.a();
        for (GdxMap<String, Object> value : array) {
            String craftId = value.i("craft_id");
            CraftJob craftJob = oldCrafts.b(craftId);
            if (craftJob != null) {
                // updateFrom refreshes the existing job in place and leaves its local claimed flag
                // as it was.
                craftJob = CraftJob.updateFrom(craftJob, value);
            } else {
                craftJob = CraftJob.fromMap(value);
            }
            crafts.a(craftId, craftJob);
        }
        // Posted once per replacement, even when the array is empty.
        App.getEventBus().post(CraftRefreshEvent.class);
    }


    public static class MonsterRefreshEvent extends Event { }


    public static class CraftRefreshEvent extends Event { }
}
