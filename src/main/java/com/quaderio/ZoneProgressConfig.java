package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;

/**
 * ZoneProgressConfig
 * <p>
 * Keeps track of a user's zone progress.
 */
public class ZoneProgressConfig extends AnnotatedDataObject<ZoneProgressConfig.ZoneProgressListener> {
    // Keep track of current ZoneID
    @SerializedField(nullable = true, name = "current_zone")
    private String currentZone;

    // List of Zones by string ID.
    @SerializedField(nullable = true, name = "zones")
    private Array<String> zones;
    private final App app;

    public ZoneProgressConfig(App app) {
        this.app = Preconditions.checkNotNull(app);
    }

    /**
     * Progress weighted by each zone's completion. Each zone adds its total level count times its
     * own progress.
     */
    public int getProgress(ZoneManager manager) {
        return sumProgress(manager, true);
    }

    /**
     * @return The currently playing zone by zone id.
     */
    public String getCurrentZone() {
        return currentZone;
    }

    /**
     * @return The raw progress for our levels disregarding zone completion.
     */
    public int getRawProgress(ZoneManager manager) {
        return sumProgress(manager, false);
    }

    /**
     * @return The current index of our currently playing zone.
     */
    public int getCurrentZoneIndex() {
        // Returns -1 when there are no zones, no current zone, or the current zone is not in the
        // list. Matching uses equals, not identity.
        return (zones == null || currentZone == null || !zones.a(currentZone, false)) ? -1
                : zones.b(currentZone, false);
    }

    public Array<Zone> getZoneObjects() {
        Array<Zone> zone_objects = new Array<Zone>();
        // Fails if the zones list has never been loaded.
        for (String z : zones) {
            zone_objects
                    .add(app.findManager(ZoneManager.class).getZone(z));
        }
        return zone_objects;
    }

    /**
     * Requires a manager in order to loop through zones and get our levels
     * information.
     *
     * @param manager
     * @param addToList Weight each zone by the percentage of the zone completed
     * @return relative progress for our levels
     */
    private int sumProgress(ZoneManager manager, boolean addToList) {
        int progress = 0;
        if (zones == null)
            return progress;
        // With a false flag each zone counts all of its levels. For example, zones of 10 and 5
        // levels give a raw total of 15. Every id must resolve to a zone through the manager.
        for (String zoneId : zones) {
            progress += manager.getZone(zoneId).getTotalLevels()
                    * (addToList ? manager.getZone(zoneId).getProgress() : 1);
        }
        return progress;
    }

    @ScreenAnnotations.ThreadedCall(listener = ApiClient.ApiReceivedEvent.class)
    private void onWorldLoad(ApiClient.ApiReceivedEvent event) {
        loadProgression(event.responseMap);
    }

    @ScreenAnnotations.ThreadedCall(listener = DanceData.class)
    private void onReset() {
        if (zones != null)
            zones.a();
        currentZone = null;
    }

    @ScreenAnnotations.ThreadedCall(listener = TypedScreenData.class)
    private void onWorldData(TypedScreenData screenData) {
        loadProgression(screenData.values);
    }

    /**
     * Listeners fire only when a progression payload was present and loaded.
     */
    private void loadProgression(ObjectMap<String, Object> response) {
        final ObjectMap<String, Object> world = response.g("world");
        if (world != null && world.a("progression")) {
            load(world.g("progression"));
            this.listeners.onProgressionChanged(this);
        }
    }

    public interface ZoneProgressListener {
        @FieldChangeHandler(fieldName = "zones")
        void onProgressionChanged(ZoneProgressConfig config);
    }
}
