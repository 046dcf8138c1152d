package com.quaderio;

import com.quaderio.world.map.zones.ZoneManager;

/**
 * Maps a zone id to its Zone, as used by searchCategories.
 */
final class ZoneNameFunction implements Task.Function1 {
    private final ZoneManager zoneManager;

    private ZoneNameFunction(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    static Task.Function1 of(ZoneManager zoneManager) {
        return new ZoneNameFunction(zoneManager);
    }

    @Override
    public Object apply(Object zoneId) {
        return zoneManager.getZone((String)zoneId);
    }
}
