package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxJson;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.DancerType;
import com.quaderio.game.battler.QuestItem;

/**
 * Reads the monsters data file: "battlers" and "quest_items" each hold a list with one entry a
 * battler (with its element and its rank and images under "stats") or quest item.
 */
public class DefaultBattlerParser implements BattlerParser {

    @Override
    public Array<BattlerDefinition> parseBattlers(ObjectMap<String, Object> json) {
        final Array<BattlerDefinition> battlers = new Array<>();
        final Array<ObjectMap<String, Object>> entries = (Array<ObjectMap<String, Object>>) json.b("battlers");
        if (entries != null) {
            for (ObjectMap<String, Object> entry : entries) {
                final String id = (String) entry.b("id");
                // The name key defaults to the id, the rarity to common.
                final BattlerDefinition battler = new BattlerDefinition(id, (String) entry.b("name", id), DancerType.fromName((String) entry.b("rarity", "common")));
                battler.setRole((String) entry.b("role"));
                if (entry.a("subtitle")) {
                    battler.setSubtitle((String) entry.b("subtitle"));
                }
                if (entry.a("element")) {
                    battler.setElement(Affinity.fromId((String) entry.b("element")));
                }
                // The battler's rank and images, which the collection sorts and shows it by.
                if (entry.a("stats")) {
                    battler.setStats(new MonsterImages(entry.g("stats")));
                }
                battlers.add(battler);
            }
        }
        return battlers;
    }

    @Override
    public Array<QuestItem> parseQuestItems(ObjectMap<String, Object> json) {
        final Array<QuestItem> items = new Array<>();
        final Array<Object> entries = (Array<Object>) json.b("quest_items");
        if (entries != null) {
            final GdxJson reader = new GdxJson();
            for (Object entry : entries) {
                items.add(reader.b(QuestItem.class, entry));
            }
        }
        return items;
    }
}
