/*
 * Maps type ids from the payload to Quest and QuestEvent classes. It builds a quest by parsing a
 * JSON map into the class registered for that map's "type" field. An unregistered id falls back to
 * the default class, and registering an id again replaces its class.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.quests.Quest;
import com.quaderio.quests.QuestEvent;
import com.quaderio.util.Json;

/**
 * Type registry for {@link Quest} classes
 */
public class QuestTypeRegistry implements Disposable {
    private final ObjectMap<String, Class<? extends QuestEvent>> eventTypes = new ObjectMap<>();
    private final Json json = new Json();
    private final ObjectMap<String, Class<? extends Quest>> questTypes = new ObjectMap<>();

    /**
     * Default {@link QuestEvent} type for when one isn't found. Defaults to {@link QuestEvent}
     */
    private Class<? extends QuestEvent> defaultEventType = QuestEvent.class;

    /**
     * Defaults to {@link Quest}
     */
    private Class<? extends Quest> defaultQuestType = Quest.class;

    @Override
    public void dispose() {
    }

    public Quest createQuest(ObjectMap<String, Object> json) {
        // The "type" key is read from the same map that is then parsed, and one Json instance is
        // shared across calls.
        return this.json.parse(getQuestType(json.getString("type")), json);
    }

    public Class<? extends QuestEvent> getEventType(String id) {
        final Class<? extends QuestEvent> type = eventTypes.get(id);
        return type == null ? defaultEventType : type;
    }

    public Class<? extends Quest> getQuestType(String id) {
        final Class<? extends Quest> type = questTypes.get(id);
        return type == null ? defaultQuestType : type;
    }

    public void registerEventType(String id, Class<? extends QuestEvent> type) {
        eventTypes.put(id, type);
    }

    public void registerQuestType(String id, Class<? extends Quest> type) {
        questTypes.put(id, type);
    }

    public void setDefaultQuestType(Class<? extends Quest> type) {
        // Only the quest default can be changed; no setter exists for the event default, so it
        // stays QuestEvent.
        defaultQuestType = type;
    }
}
