package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.IdentityMap;
import com.quaderio.vw.general.Position;

/**
 * Remembers entity positions and only projects entities again when they moved,
 * unless the camera changed since the last frame.
 */
public class CameraProjectionCache implements IsometricCamera.CameraListener, EntityProjector {
    private final EntityProjector projector;
    private final IdentityMap<ViewComponentSet, Vector3> lastPositions = new IdentityMap<ViewComponentSet, Vector3>();
    private IsometricCamera camera;
    private boolean dirty;

    public CameraProjectionCache(EntityProjector projector) {
        if (projector == null) {
            // Fails early because every call is forwarded to the projector.
            throw new NullPointerException("EntityProjector must not be null");
        }
        this.projector = projector;
    }

    @Override
    public void onCameraUpdated() {
        dirty = true;
    }

    @Override
    public void endFrame() {
        dirty = false;
    }

    /**
     * The wrapped projector always runs; only entity projection is skipped.
     */
    @Override
    public void project(IsometricCamera camera, Batch batch) {
        // Project the world
        projector.project(camera, batch);

        // Reset tracking if the camera has changed
        if (this.camera != camera) {
            if (this.camera != null) {
                this.camera.removeListener(this);
            }
            this.camera = camera;
            camera.addListener(this);
            // A new camera invalidates all cached projections for this frame.
            dirty = true;
        }
    }

    @Override
    public void projectEntity(IsometricCamera camera, Entity entity) {
        // After a camera change every entity is projected and the cache is left untouched.
        if (dirty) {
            // Pass it on!
            projector.projectEntity(camera, entity);
            return;
        }

        ViewComponentSet view = entity.view;
        Vector3 last = lastPositions.b(view);
        Position position = entity.position;
        if (last == null) {
            // Update cached, but always project the entity the first time
            last = new Vector3(position);
            lastPositions.a(view, last);
            projector.projectEntity(camera, entity);
        }
        else if (position.getAbsoluteX() != last.x || position.getAbsoluteY() != last.y || position.getAbsoluteZ() != last.z) {
            // The position has changed
            last.i(position);

            // Pass it on!
            projector.projectEntity(camera, entity);
        }
    }

    @Override
    public void invalidate() {
        // Clearing drops all cached positions, so each entity is projected again on the next clean
        // frame.
        lastPositions.a();
        if (camera != null) {
            camera.removeListener(this);
        }
        camera = null;
        dirty = true;
    }
}
