package com.quaderio.world.map.zones;

import com.quaderio.AnnotatedDataObject.FieldChangeHandler;
import com.quaderio.world.map.zones.Zone.ReplayData;
import com.quaderio.world.map.zones.Zone.ZoneType;

/**
 * Receives per-field callbacks for a Zone, with each handler tied by FieldChangeHandler to one
 * serialized key of Zone.
 */
public interface ZoneListener {
    @FieldChangeHandler(fieldName = "type")
    void updateType(Zone zone, ZoneType type);

    @FieldChangeHandler(fieldName = "map_url")
    void updateUrl(Zone zone, String url);

    @FieldChangeHandler(fieldName = "title")
    void updateTitle(Zone zone, String title);

    @FieldChangeHandler(fieldName = "progress")
    void updateProgress(Zone zone, float progress);

    @FieldChangeHandler(fieldName = "replay_data")
    void updateReplayData(Zone zone, ReplayData data);

    @FieldChangeHandler(fieldName = "lock")
    void updateLock(Zone zone, String from);

    /**
     * Names the key that readFields turns into the countdown; unlike the other handlers, it
     * receives no zone or value.
     */
    @FieldChangeHandler(fieldName = "seconds_until_reward_expired")
    void updateRewardExpiry();
}
