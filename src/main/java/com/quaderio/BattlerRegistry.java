/*
 * Keeps battler definitions by battlerId and quest items by getId(), filled once in the
 * constructor from a JSON resource. The constructor finds the resource through App.getResources(),
 * reads it with JsonReader and hands the map to the BattlerParser taken from InstanceRegistry, so
 * a parser must be registered there first. getBattler returns copies, so the stored definitions
 * are never handed out.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.debug.Log;
import com.quaderio.game.battler.QuestItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BattlerRegistry implements Disposable {

    private final Map<String, BattlerDefinition> battlers;
    private final ObjectMap<String, QuestItem> questItems;
    private final BattlerParser parser;

    /**
     * Attempt to load all the {@link BattlerDefinition}s from a json file.
     *
     * @param dataFile the path to the json file to use
     */
    public BattlerRegistry(String dataFile) {
        this.battlers = new HashMap<>();
        this.questItems = new ObjectMap<>();
        this.parser = InstanceRegistry.get(BattlerParser.class);
        AbstractResourceProvider provider = App.getResources().find(dataFile);

        if (provider == null) {
            throw new RuntimeException("JSON cannot be found at " + dataFile);
        }

        // try-with-resources closes the stream on success and on failure; an IOException is
        // rethrown unchecked, so an unreadable file stops construction.
        try (InputStream stream = provider.openStream()) {
            JsonReader reader = new JsonReader();
            // Unchecked cast: if the value read is not an ObjectMap, construction fails here with
            // ClassCastException.
            final ObjectMap<String, Object> json = (ObjectMap<String, Object>) reader.a(stream);
            loadFromMap(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void addBattler(BattlerDefinition battler) {
        if (battler == null) {
            throw new NullPointerException("Dude must not be null");
        }

        // A later battler with the same id replaces the earlier one.
        this.battlers.put(battler.battlerId, battler);
    }

    public void addQuestItem(QuestItem item) {
        if (item == null) {
            throw new NullPointerException("Quest Item must not be null");
        }

        this.questItems.a(item.getId(), item);
    }

    public BattlerDefinition getBattler(String battlerId) {
        final BattlerDefinition b = battlers.get(battlerId);
        if (b != null) {
            return b.copyDefinition();
        } else {
            Log.logErrorArgs("Cannot find Battler, id=%s", battlerId);
            // An unknown id is logged and answered with whatever the factory builds for
            // "missing.battler" given that id; the result is not stored.
            return (BattlerDefinition) App.getFactory().create("missing.battler", battlerId);
        }
    }

    public QuestItem getQuestItem(String questItemId) {
        return this.questItems.b(questItemId);
    }

    private void loadFromMap(ObjectMap<String, Object> json) {
        // Battlers are added before quest items, each in the order the parser returns them.
        for (BattlerDefinition battler : this.parser.parseBattlers(json)) {
            addBattler(battler);
        }

        for (QuestItem questItem : this.parser.parseQuestItems(json)) {
            addQuestItem(questItem);
        }
    }

    @Override
    public void dispose() {
    }

}
