/*
 * Holds one catalog item's properties in the inherited property bag, filled by load from a server
 * item map. It stores the level requirement, help entries, stamina, rarity, per-affinity values
 * and recipe. help and rarity become null when their keys are missing, while affinity and recipe
 * properties are written only when their sections exist.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.app.Affinity;
import com.quaderio.dance.app.ItemRarity;

import java.util.ArrayList;
import java.util.List;

public class ItemCatalogEntry extends PropertyBag {
    private final List<HelpEntry> helpEntries = new ArrayList<>();
    public final String id;

    public ItemCatalogEntry(String id) {
        this.id = id;
    }

    public void load(final GdxMap<String, Object> map) {
        // The map key level_req is stored under the property name level.
        put("level", map.e("level_req"));
        put("help", map.a("help") ? map.h("help").a((Action.Function1<HelpEntry, GdxMap<String, Object>>) given -> HelpEntry.fromMap(given)) : null);
        final GdxMap<String, Object> stats = map.g("stats");
        put("stamina", stats.b("stamina"));
        put("rarity", stats.a("rarity") ? ItemRarity.fromValue((String) stats.b("rarity")) : null);

        // Every Affinity gets a property named by its own id, read from the affinities section.
        if (stats.a("affinities")) {
            final GdxMap<String, Object> affinities = stats.g("affinities");
            for (Affinity affinity : Affinity.values()) {
                put(affinity.id, affinities.b(affinity.id));
            }
        }
        if (map.a("recipe")) {
            put("recipe", RequirementSet.fromMap(map.g("recipe")));
        }
    }


    public static class HelpEntry {
        public final String id;
        public final String type;
        public final String text;

        public static HelpEntry fromMap(GdxMap<String, Object> given) {
            return new HelpEntry(given.i("id"), given.i("type"), given.i("text"));
        }

        HelpEntry(String id, String type, String text) {
            // All three fields are required, so a help map missing id, type or text fails here.
            this.id = Preconditions.checkNotNull(id);
            this.type = Preconditions.checkNotNull(type);
            this.text = Preconditions.checkNotNull(text);
        }
    }
}
