/*
 * Moves a single IsometricCamera toward an entity named by a TrackEvent, then keeps it there. Bus
 * events start a track or clear it. Each update eases the camera target over the track's duration
 * and can ease the zoom as well. When the time is up, an instant track keeps following its entity;
 * any other track runs its completion task, posts a TrackFinishedEvent and is dropped. Tracks
 * flagged looping survive touch moves, drags, resets and removal of the tracked entity.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Position;

/**
 * System that manages the camera and follows any entities when a track event is received
 */
public class CameraTrackSystem extends EngineSystem {
    private final Vector3 direction;
    private final Vector3 position;
    private IsometricCamera camera;
    private float duration;
    private boolean finished;
    private float startValue;
    private float elapsed;
    private TrackEvent trackEvent;

    /**
     * Posted once each time a non-instant track reaches its duration, after its completion task
     * has run.
     */
    public static class TrackFinishedEvent extends Event {
    }

    public CameraTrackSystem() {
        super(0, IsometricCamera.class);
        direction = new Vector3();
        position = new Vector3();
    }

    @Override
    public void onAdded(Entity entity) {
        // Only one camera entity may be registered; a second one throws rather than replacing the
        // first.
        if (camera != null) {
            throw new RuntimeException("Camera already exists");
        }
        camera = entity.getComponent(IsometricCamera.class);
    }

    @Override
    public void onRemoved(Entity entity) {
        camera = null;
    }

    @Override
    public void subscribeEvents() {
        App.getEventBus().subscribe(this, TrackEvent.class, event -> {
            // Track events that arrive before a camera exists are dropped, since startTrack reads
            // the camera's current zoom.
            if (camera != null) {
                startTrack(event);
            }
        });
        App.getEventBus().subscribe(this, TouchInputSystem.TouchMoveEvent.class, event -> clearTrackIfNotPersistent());
        App.getEventBus().subscribe(this, TouchInputSystem.DragEvent.class, event -> clearTrackIfNotPersistent());
        App.getEventBus().subscribe(this, TrackResetEvent.class, event -> clearTrackIfNotPersistent());
        App.getEventBus().subscribe(this, EntityManager.EntityRemovedEvent.class, event -> {
            // When the tracked entity is removed, clear the track
            if (trackEvent != null && trackEvent.entityId.equals(event.entity.id)) {
                clearTrackIfNotPersistent();
            }
        });
    }

    @Override
    public void update(float delta) {
        if (trackEvent == null || camera == null) {
            return;
        }
        // A null lookup leaves the track set and the camera still; looping tracks are not cleared
        // when their entity is removed, so they can keep returning here until a new track replaces
        // them.
        Entity entity = entityManager.getEntityById(trackEvent.entityId);
        if (entity == null) {
            return;
        }

        position.i(entity.getComponent(Position.class)).a(trackEvent.offset);
        if (!finished) {
            elapsed += delta;
            // A zero duration ends on the first update; the default of one second ends once the
            // summed deltas reach 1.0.
            if (elapsed >= duration) {
                if (trackEvent.instant) {
                    // The recursive update skips this block because finished is now set, so it
                    // only sets the camera target; later frames do the same, and the camera
                    // follows the entity until the track is cleared.
                    finished = true;
                    // One more update to ensure that we have the correct positioning and end up in the right spot
                    update(delta);
                    return;
                } else {
                    position.i(entity.getComponent(Position.class)).a(trackEvent.offset);
                    runCompletionCallback();
                    App.getEventBus().post(new TrackFinishedEvent());
                    // The camera target is still set below on this frame, after the track is gone.
                    trackEvent = null;
                }
            } else {
                direction.i(position).j(camera.getTarget());
                float distance = direction.d();

                // t is the share of the duration already spent, e.g. 0.25 s into a 1 s track gives
                // 0.25.
                float t = elapsed / duration;
                position.i(camera.getTarget()).a(direction.f().d(Interpolation.F.a(t) * distance));
                // A positive targetValue turns on zoom easing from the zoom captured in
                // startTrack; zero or less leaves zoom alone.
                if (trackEvent.targetValue > 0.0f) {
                    float zoom = Interpolation.F.a(startValue, trackEvent.targetValue, t);
                    camera.setZoom(zoom);
                    if (distance < .01f && Math.abs(camera.getZoom() - trackEvent.targetValue) < .001f) {
                        // Setting elapsed to duration makes the next update take the finishing
                        // branch, once the camera is close enough and the zoom has arrived.
                        elapsed = duration;
                    }
                } else if (distance < .01f) {
                    elapsed = duration;
                }
            }
        }
        camera.setTarget(position);
    }

    private void clearTrackIfNotPersistent() {
        // Looping tracks are kept. Any other track is dropped without running its completion task
        // or posting TrackFinishedEvent.
        if (trackEvent != null && !trackEvent.looping) {
            trackEvent = null;
        }
    }

    private void startTrack(TrackEvent trackEvent) {
        if (trackEvent == null) {
            throw new NullPointerException("TrackEvent must not be null");
        }
        // Equality ignores duration, onComplete and looping, so a repeat that differs only in
        // those fields is also ignored.
        if (this.trackEvent != null && this.trackEvent.equals(trackEvent)) {
            return; // Ignore a duplicate track
        }
        // Timing restarts unless the new track is for the same entity and the old track has
        // already finished; in that case finished stays set and the camera follows at once.
        if (this.trackEvent == null || !this.trackEvent.entityId.equals(trackEvent.entityId) || !finished) {
            finished = false;
            elapsed = 0;
        }
        // A negative duration, including the TrackEvent default of -1, becomes one second.
        this.duration = trackEvent.duration >= 0.0f ? trackEvent.duration : 1.0f;
        this.trackEvent = trackEvent;
        startValue = camera.getZoom();
    }

    private void runCompletionCallback() {
        if (trackEvent == null || trackEvent.onComplete == null) {
            return;
        }
        trackEvent.onComplete.execute();
    }
}
