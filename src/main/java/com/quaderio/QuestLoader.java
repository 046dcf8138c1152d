/*
 * Rebuilds the quest registry from a server payload. A ServerPopupEvent of type "quests" stores
 * the payload and loads it, and a handled ToastPayload reloads the last stored payload. Loading
 * turns the quest arrays into Quest objects, the other event entries into QuestEvents and the
 * progress list into PlaceProgress objects, then hands them to the registry.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.quests.PlaceProgress;
import com.quaderio.quests.Quest;
import com.quaderio.quests.QuestEvent;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.util.Json;

public class QuestLoader {
    private ObjectMap<String, Object> questData;

    @ScreenAnnotations.ThreadedCall(listener = ToastPayload.class)
    private void reloadOnRefresh(ToastPayload toastPayload) {
        // This is skipped until a quests popup has stored questData, so a toast that arrives first
        // does nothing.
        if (toastPayload.handled && questData != null)
            loadQuests(questData);
    }

    @ScreenAnnotations.ThreadedCall(listener = ServerPopupEvent.class)
    private void reloadOnQuestsUpdate(ServerPopupEvent e) {
        if (!e.popup.type.equals("quests"))
            return;

        questData = e.popup.map;
        loadQuests(questData);
    }

    private void loadQuests(ObjectMap<String, Object> jsonroot) {
        QuestRegistry registry = App.getManager(QuestRegistry.class);
        QuestTypeRegistry typeRegistry = App.getManager(QuestTypeRegistry.class);

        Array<Quest> quests = new Array<>();
        Array<QuestEvent> events = new Array<>();
        if (jsonroot.containsKey("quest_quests")) {
            for (ObjectMap<String, Object> questMap : jsonroot.<ObjectMap<String, Object>>getArray("quest_quests")) {
                Quest quest = typeRegistry.createQuest(questMap);
                quests.add(quest);
            }
        }
        if (jsonroot.containsKey("event_quests")) {
            for (ObjectMap questMap : jsonroot.<ObjectMap>getArray("event_quests")) {
                String type = questMap.getString("type");
                // An event entry of type "quests" is a wrapper holding more quests. Each one is
                // tagged with place "event" so place filters can find it.
                if (type.equals("quests")) {
                    for (ObjectMap<String, Object> questJson : (Array<ObjectMap<String, Object>>) questMap.getArray("quests")) {
                        Quest quest = typeRegistry.createQuest(questJson);
                        quest.place = "event";
                        quests.add(quest);
                    }
                } else {
                    // Any other type becomes a QuestEvent of the registered class, or of the
                    // default class for an unregistered type.
                    QuestEvent event = new Json().parse(typeRegistry.getEventType(questMap.getString("type")), questMap);
                    events.add(event);
                }
            }
        }

        Array<PlaceProgress> placeProgresses = new Array<>();
        for (GdxMap progressMap : jsonroot.<GdxMap>getMapList("progress_info")) {
            PlaceProgress progress = new Json().fromObject(PlaceProgress.class, progressMap);
            placeProgresses.add(progress);
        }

        if (jsonroot.containsKey("event_zone")) {
            registry.eventZone = jsonroot.getString("event_zone");
        }
        // Quests and events go in first. setQuests posts QuestsUpdatedEvent before the place
        // progress below is replaced.
        registry.setQuests(quests, events);
        registry.setPlaceProgress(placeProgresses);
    }
}
