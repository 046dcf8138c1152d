/*
 * Tracks the player's zones by id and which one is current, refreshing both from the "world"
 * section of server payloads. Player sync responses and world update messages both route into
 * loadWorld. loadWorld reads the fields and, after a check on the "zones" key, calls updateZones
 * on the listeners and posts a WorldLoadedEvent on the app's event bus. getZoneState derives the
 * current zone's state from that zone's countdown.
 */
package com.quaderio.world.map.zones;

import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.ApiClient;
import com.quaderio.AnnotatedDataObject;
import com.quaderio.AnnotatedDataObject.FieldChangeHandler;
import com.quaderio.AnnotatedDataObject.SerializedField;
import com.quaderio.App;
import com.quaderio.Preconditions;
import com.quaderio.DanceData;
import com.quaderio.Event;
import com.quaderio.TypedScreenData;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * {@link ZoneManager} is responsible for managing the player's zones and the current zone.
 */
public class ZoneManager extends AnnotatedDataObject<ZoneManager.ZoneManagerListener> {
    @SerializedField(nullable = true, name = "zones")
    private GdxMap<String, Zone> zones = new ObjectMap<>();
    @SerializedField(name = "current_zone")
    private String currentZone;
    private final App eventBus;

    public ZoneManager(App eventBus) {
        this.eventBus = eventBus;
    }

    public Zone getZone(String zoneId) {
        return zones.b(Preconditions.copy(zoneId));
    }

    public Zone getCurrentZone() {
        return currentZone != null ? getZone(currentZone) : null;
    }

    /**
     * State of the current zone; a zone whose countdown has run out is expired.
     */
    public enum ZoneState {
        EXPIRED,
        IN_PROGRESS,
        NOT_STARTED
    }

    /**
     * NOT_STARTED covers both a missing current id and an id absent from zones. A zone with no
     * countdown counts as IN_PROGRESS; only a countdown that is present and has stopped running
     * gives EXPIRED.
     */
    public ZoneState getZoneState() {
        if (currentZone == null || getZone(currentZone) == null) {
            return ZoneState.NOT_STARTED;
        }
        else if (getZone(currentZone).getCountdown() != null && !getZone(currentZone).getCountdown().isRunning()) {
            return ZoneState.EXPIRED;
        } else {
            return ZoneState.IN_PROGRESS;
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onPlayerSync(final ApiClient.ApiReceivedEvent event) {
        loadWorld(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onWorldUpdate(TypedScreenData msg) {
        loadWorld(msg.values);
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void clearZones() {
        zones.a();
    }

    /**
     * Payloads without a "world" entry are ignored. readFields runs before the listener call and
     * the event post, so handlers see the updated zones and current zone.
     */
    private void loadWorld(ObjectMap<String, Object> responseMap) {
        final ObjectMap<String, Object> world = responseMap.g("world");
        if (world != null) {
            readFields((GdxMap) world);
            if (world.a("zones")) {
                listeners.updateZones(this);
                eventBus.getEvents().post(new WorldLoadedEvent(world));
            }
        }
    }

    /**
     * Carries the whole world map, so subscribers can read keys beyond those ZoneManager binds.
     */
    public static class WorldLoadedEvent extends Event {
        public final ObjectMap<String, Object> world;

        WorldLoadedEvent(ObjectMap<String, Object> world) {
            this.world = world;
        }
    }

    public interface ZoneManagerListener {
        @FieldChangeHandler(fieldName = "zones")
        void updateZones(ZoneManager zoneManager);
    }
}
