package com.quaderio;

/**
 * Marker with no data. The map loader adds it to the entities whose name starts with "spawn",
 * the points where a player may appear.
 */
public class SpawnMarker extends BaseComponent<SpawnMarker> {
}
