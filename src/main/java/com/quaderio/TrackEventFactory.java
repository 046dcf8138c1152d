package com.quaderio;

public class TrackEventFactory {
    /**
     * Creates a track event for the entity with {@code instant} set
     */
    public static TrackEvent create(Entity entity)  {
        // Instant tracks snap once and then keep following the entity.
        final TrackEvent trackEvent = new TrackEvent(entity);
        trackEvent.instant = true;
        return trackEvent;
    }
}
