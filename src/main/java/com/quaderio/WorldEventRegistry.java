/*
 * Keeps the current world events by name, updating them from API responses and screen data and
 * clearing them on a world reset. A new name creates a WorldEvent and notifies onEventAdded. A
 * known name updates the existing instance in place and notifies onEventUpdated, so listeners keep
 * holding the same objects. Lookups skip expired events, except getEvent, which returns by name
 * regardless.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.world.events.common.WorldEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WorldEventRegistry extends ListenerProxy<WorldEventRegistry.WorldEventListener> implements Disposable {
    private final App context;

    public interface WorldEventListener {
        void onEventAdded(WorldEvent event);

        void onEventUpdated(WorldEvent event);
    }

    /**
     * Keyed by the event names found under the world data's events.
     */
    private final Map<String, WorldEvent> eventsByName = new HashMap<>();

    public WorldEventRegistry(App context) {
        this.context = Preconditions.checkNotNull(context);
    }

    /**
     * Attempts to find and return the event whose album config matches this id, or null.
     */
    public WorldEvent findEventByTag(String eventId) {
        // Goes through the registry found on the context and its unexpired events; getEvents
        // returns a HashSet, so when several events share an event id, which one comes back is
        // unspecified.
        for (WorldEvent worldEvent : context.findManager(WorldEventRegistry.class).getEvents()) {
            MusicAlbumConfig albumConfig = worldEvent.getComponent(MusicAlbumConfig.class);
            if ((albumConfig != null) && (albumConfig.getEventId().equals(eventId))) {
                return worldEvent;
            }
        }
        return null;
    }

    public WorldEvent getEvent(String id) {
        // Returns expired events too, and null for unknown names.
        return eventsByName.get(id);
    }

    public Collection<WorldEvent> getEvents() {
        // Only events that have not expired are returned.
        Set<WorldEvent> events = new HashSet<WorldEvent>();
        // A new set is built on each call, so changing it leaves the registry untouched.
        for (WorldEvent event : eventsByName.values()) {
            if (!event.isExpired()) {
                events.add(event);
            }
        }
        return events;
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onApiReceived(ApiClient.ApiReceivedEvent event) {
        // API responses and screen data updates both feed the same applyEvents path.
        applyEvents(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onWorldReset() {
        // Clears the map without notifying any listener.
        eventsByName.clear();
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onWorldUpdate(final TypedScreenData data) {
        applyEvents(data.values);
    }

    private void applyEvents(final ObjectMap<String, Object> data) {
        final ObjectMap<String,Object> world = data.g("world");
        // Nothing changes when world is null or world.a("events") is false.
        if (world == null || !world.a("events")) {
            return;
        }

        final ObjectMap<String,Object> events = world.g("events");
        for (String eventName : events.g()) {
            final ObjectMap<String, Object> eventMap = events.g(eventName);
            final WorldEvent event = eventsByName.get(eventName);
            if (event == null) {
                eventsByName.put(eventName, new WorldEvent(eventName, eventMap));
                // The stored instance is read back, so the listener gets exactly the object that
                // was put into the map.
                listeners.onEventAdded(eventsByName.get(eventName));
            } else {
                event.applyMap(eventMap);
                listeners.onEventUpdated(event);
            }
        }
    }

    @Override
    public void dispose() {
    }

}
