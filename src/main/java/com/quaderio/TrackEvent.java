/*
 * Describes a camera track request for one entity: a target offset, a duration, a zoom target and
 * behaviour flags, all read by CameraTrackSystem, which also uses equality to ignore duplicate
 * requests.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;

/**
 * Asks the CameraTrackSystem to move the camera to an entity
 */
public class TrackEvent extends Event {
    public final String entityId;
    public final Vector3 offset = new Vector3();
    /**
     * The default of -1 is read as one second by CameraTrackSystem.
     */
    public float duration = -1.0f;
    public boolean instant;
    public Task onComplete;
    /**
     * Only values above zero make CameraTrackSystem ease the zoom.
     */
    public float targetValue;
    public boolean interruptible;
    /**
     * Looping tracks are not cleared by touch input, resets or removal of their entity.
     */
    public boolean looping;

    public TrackEvent(String entityId) {
        if (entityId == null) {
            throw new NullPointerException("entity Id must not be null");
        }
        this.entityId = entityId;
    }

    public TrackEvent(Entity entity) {
        this(entity.id);
    }

    @Override
    public boolean equals(Object obj) {
        // duration, onComplete and looping take no part in equality.
        if (obj instanceof TrackEvent) {
            TrackEvent other = (TrackEvent) obj;
            if (!other.entityId.equals(entityId)) {
                return false;
            }
            if (other.interruptible != interruptible) {
                return false;
            }
            if (other.instant != instant) {
                return false;
            }
            if (!other.offset.a(offset, .1f)) {
                return false;
            }
            if (other.targetValue != targetValue) {
                return false;
            }
            return true;
        }
        return false;
    }
}
