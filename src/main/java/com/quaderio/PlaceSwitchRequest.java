package com.quaderio;

/** An event requesting that the user be placed in a new place. */
public class PlaceSwitchRequest extends Event {
    public final String placeId;
    /**
     * Whether the room lock event posted after the switch is set. Both factories set it to true.
     */
    final boolean reuseRoom;
    /** If set, identifies the spawn point for the initial player spawn */
    final String spawnPoint;
    public final String mapId;
    public final String entrance;
    public final String theme;

    /** Builds a request to switch to the specified place. */
    public static PlaceSwitchRequest forPlace(String placeId) {
        // A request with no spawn point, map, entrance or theme. Only placeId is required.
        return new PlaceSwitchRequest(placeId, true, null, null, null, null);
    }

    /** Creates a request for the place and spawn point */
    public static PlaceSwitchRequest forPlaceWithSpawn(String placeId, String spawn) {
        return new PlaceSwitchRequest(placeId, true, spawn, null, null, null);
    }

    private PlaceSwitchRequest(String placeId, boolean reuseRoom, String spawnPoint, String mapId, String entrance, String theme) {
        super();
        // A null place id throws here, so every request carries one.
        this.placeId = Preconditions.checkNotNull(placeId);
        this.reuseRoom = reuseRoom;
        this.spawnPoint = spawnPoint;
        this.mapId = mapId;
        this.entrance = entrance;
        this.theme = theme;
    }
}
