/*
 * Holds one world event: its id, name, type, countdown and a set of component objects keyed by
 * class. The constructor and later updates both go through applyMap, which replaces the countdown
 * (telling listeners only when it changes), the name and the type. Then, for each known data key
 * present in the map, it creates the matching component the first time and loads the sub-map into
 * it. Components are reused across updates, so later maps update the same instances that
 * getComponent returns, and both of those methods are synchronized on the event.
 */
package com.quaderio.world.events.common;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ButtonEvent;
import com.quaderio.ClassInstanceMap;
import com.quaderio.EventRewardConfig;
import com.quaderio.EventStats;
import com.quaderio.ListenerProxy;
import com.quaderio.MapLoadable;
import com.quaderio.MusicAlbumConfig;
import com.quaderio.ObjectUtils;
import com.quaderio.Preconditions;
import com.quaderio.Task;
import com.quaderio.WorldAppearance;
import com.quaderio.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a world event and its components.
 *
 */
public class WorldEvent extends ListenerProxy<WorldEvent.WorldEventListener> {

    /**
     * Maps data keys to component types and their factories.
     */
    private static final Map<String, ButtonEvent<Class<? extends MapLoadable>, Task.Producer<MapLoadable>>> factories = new HashMap<>();
    static {
        // Each entry pairs the component class, which serves as its key in components, with a
        // constructor reference that makes a blank instance.
        factories.put("stats", new ButtonEvent<>(EventStats.class, EventStats::new));
        factories.put("rewards", new ButtonEvent<>(EventRewardConfig.class, EventRewardConfig::new));
        factories.put("appearance", new ButtonEvent<>(WorldAppearance.class, WorldAppearance::new));
        factories.put("featured_content", new ButtonEvent<>(MusicAlbumConfig.class, MusicAlbumConfig::new));
    }

    /**
     * Stores components by class.
     */
    private final ClassInstanceMap components = new ClassInstanceMap();

    private String id;
    private String name;
    private Type type;
    private TimeUtils.Countdown countdown;

    public WorldEvent(String eventId, GdxMap<String, Object> map) {
        id = Preconditions.checkNotNull(eventId);
        // The first countdown notification comes from this call, before any listener can have been
        // added to this new instance.
        applyMap(map);
    }

    public synchronized <T extends MapLoadable> T getComponent(Class<T> type) {
        return components.get(type);
    }

    public TimeUtils.Countdown onDone() {
        return countdown;
    }

    private void setCountdown(TimeUtils.Countdown newCountdown) {
        // Listeners are told only when the new countdown is not equal to the current one according
        // to ObjectUtils.equal.
        if (!ObjectUtils.equal(countdown, newCountdown)) {
            countdown = newCountdown;
            listeners.onCountdownChanged(this, newCountdown);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isExpired() {
        // The constructor's applyMap call always sets countdown to a new Countdown, so it is not
        // null here.
        return countdown.isExpired();
    }

    /**
     * Updates the world event with new data.
     */
    public synchronized <T extends MapLoadable> void applyMap(GdxMap<String, Object> map) {
        // Every update builds a new Countdown from time_remaining, and setCountdown decides
        // whether it counts as a change.
        setCountdown(new TimeUtils.Countdown(map.f("time_remaining")));
        name = map.i("name");
        // A missing or unknown type string makes fromId throw IllegalArgumentException, after the
        // countdown and name have already been updated.
        type = Type.fromId(map.i("type"));
        for (String key : factories.keySet()) {
            final ObjectMap<String, Object> object = map.g(key);
            // A key that is absent from this map leaves any existing component as it was; it is
            // not removed.
            if (object != null) {
                final ButtonEvent<Class<? extends MapLoadable>, Task.Producer<MapLoadable>> factory = factories.get(key);
                // This local type shadows the event's type field and refers only to the component
                // class.
                final Class<? extends MapLoadable> type = factory.getKey();
                MapLoadable component = components.get(type);
                // A component is created and stored the first time its key appears, and later
                // updates load into that same instance.
                if (component == null) {
                    component = factory.getValue().get();
                    components.put(type, component);
                }
                component.load(object);
            }
        }
    }

    public interface WorldEventListener {

        void onCountdownChanged(WorldEvent evt, TimeUtils.Countdown countdown);
    }

    public enum Type {
        TOURNAMENT("tournament");

        private final String id;

        /**
         * The values are scanned in order: "tournament" returns TOURNAMENT, and any other string,
         * including null, throws.
         */
        static Type fromId(String typeId) {
            for (Type type : Type.values()) {
                if (type.getId().equals(typeId)) {
                    return type;
                }
            }
            throw new IllegalArgumentException(String.format("Unsupported event type: %s", typeId));
        }

        Type(String typeId) {
            this.id = Preconditions.checkNotNull(typeId);
        }

        public String getId() {
            return id;
        }
    }
}
