/*
 * Resolves a zone id to its Zone through the given ZoneManager, for use in category search. Here
 * Function1's first type argument is the result and the second is the input.
 */
package com.quaderio;

import com.quaderio.world.map.zones.Zone;
import com.quaderio.world.map.zones.ZoneManager;

final class ZoneNameFunction implements Task.Function1<Zone, String> {
    private final ZoneManager zoneManager;

    private ZoneNameFunction(ZoneManager zoneManager) {
        this.zoneManager = zoneManager;
    }

    static Task.Function1<Zone, String> of(ZoneManager zoneManager) {
        return new ZoneNameFunction(zoneManager);
    }

    @Override
    public Zone apply(String zoneId) {
        return zoneManager.getZone(zoneId);
    }
}
