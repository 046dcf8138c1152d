/*
 * Keeps one QuestMap per quest id, filled from the "quest_maps" part of the "world" part of every
 * API response. The constructor subscribes to ApiReceivedEvent, and dispose removes that
 * subscription. For each id in a response, the map is found or created under the lock, then loaded
 * outside it. Registration listeners hear only the first creation of an id, and the proxied
 * QuestMapListeners hear every load.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.world.questmap.QuestMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches quest maps by quest id from world responses and keeps the same instance per id across reloads.
 */
public class QuestMapRegistry extends ListenerProxy<QuestMapRegistry.QuestMapListener> implements Resettable {
    private final App context;
    private final Map<String, QuestMap> maps = new HashMap<>();
    private final List<Listener> registrationListeners = new ArrayList<>();
    private String openedId;

    public interface QuestMapListener {
        void onQuestMapLoaded(String questId, QuestMap questMap);
    }

    public interface Listener {
        void onQuestMapRegistered(String zoneId, QuestMap map);
    }

    public QuestMapRegistry(App app) {
        context = Preconditions.checkNotNull(app);
        // The subscription starts here, so responses received before construction are never seen;
        // only dispose stops it.
        app.getEvents().register(this, ApiClient.ApiReceivedEvent.class, (event) -> onWorldLoaded(event));
    }

    @Override
    public void dispose() {
        context.getEvents().unregister(this);
    }

    public synchronized void addListener(Listener listener) {
        // A listener already added is not added a second time, so each one is called once per new
        // map.
        if (!registrationListeners.contains(listener)) {
            registrationListeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        registrationListeners.remove(listener);
    }

    /** Returns the loaded map of the quest, or null while it is not loaded. */
    public synchronized QuestMap getQuestMap(String questId) {
        return maps.get(questId);
    }

    /** Marks the quest map that is being opened. */
    public synchronized void setOpenedId(String questId) {
        openedId = questId;
    }

    private void onWorldLoaded(ApiClient.ApiReceivedEvent event) {
        if (!event.responseMap.a("world")) {
            return;
        }
        ObjectMap<String, Object> world = event.responseMap.g("world");
        if (!world.a("quest_maps")) {
            return;
        }
        ObjectMap<String, Object> data = world.g("quest_maps");
        for (String id : data.g()) {
            ObjectMap<String, Object> snapshot = data.g(id);
            QuestMap map;
            boolean created;
            // Lookup and insertion share one lock so that two responses racing on a new id create
            // a single instance, and only one of them sees created as true.
            synchronized (this) {
                map = maps.get(id);
                created = map == null;
                if (created) {
                    map = new QuestMap(id);
                    maps.put(id, map);
                }
            }
            map.load(snapshot);
            if (created) {
                // The listeners are copied under the lock and called without it, so a callback can
                // add or remove listeners without breaking the loop.
                final List<Listener> copy;
                synchronized (this) {
                    copy = new ArrayList<>(registrationListeners);
                }
                for (Listener listener : copy) {
                    listener.onQuestMapRegistered(id, map);
                }
            }
            // Called for new and reloaded maps alike. For example, the first response naming "q1"
            // registers and then loads it; a later one reloads the same instance and reaches only
            // this call.
            listeners.onQuestMapLoaded(id, map);
        }
    }
}
