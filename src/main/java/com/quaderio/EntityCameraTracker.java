/*
 * Implements EntityProjector by computing, for each entity, a projected screen position, an
 * overlay position and a distance from the camera target, and by handing the overlay camera's
 * combined matrix to the batch each frame.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;

/**
 * This is the implementation of our default camera tracking flow
 */
public class EntityCameraTracker implements EntityProjector {
    /**
     * Static, so every instance of this class shares the one vector during project.
     */
    private static final Vector3 scratchVector = new Vector3();

    /**
     * Projects the entity's absolute position (z, −y, x) with the main camera, then unprojects it
     * with the ui camera into the given vector.
     */
    private static void applyTarget(IsometricCamera camera, Position position, Bounds bounds, Vector3 into) {
        into.i(position.getAbsoluteZ(), -position.getAbsoluteY(), position.getAbsoluteX());
        camera.setCameraDirection(into);
        camera.setOverlayDirection(into);
    }

    private static float computeDistance(IsometricCamera camera, Position position, Bounds bounds, Vector3 into) {
        into.i(position.getAbsoluteZ(), -position.getAbsoluteY(), position.getAbsoluteX());
        camera.setCameraDirection(into);
        camera.setUiDirection(into);

        // This offset reaches only the vector kept as overlayPosition, not the returned distance.
        into.y += position.z / 5;
        // The distance is the sum of the x and z gaps between the camera target and this point
        // derived from the bounds' corner, width and height.
        Vector3 centerPos = bounds.getCorner(position).b(bounds.getWidth(), bounds.getHeight(), 0);
        Vector3 target = camera.getTarget();
        return Math.abs(target.x - centerPos.x) + Math.abs(target.z - centerPos.z);
    }

    @Override
    public void projectEntity(IsometricCamera camera, Entity entity) {
        Position position = entity.position;
        ViewComponentSet view = entity.view;
        Bounds bounds = entity.bounds;

        view.distance = computeDistance(camera, position, bounds, view.overlayPosition);
        applyTarget(camera, position, bounds, view.screenPosition);
    }

    @Override
    public void project(IsometricCamera camera, Batch batch) {
        scratchVector.i(0, 0, 0);

        camera.setCameraDirection(scratchVector);
        // Flips y against the viewport height before unprojecting with the overlay camera.
        scratchVector.y = camera.getViewportHeight() - scratchVector.y - 1;
        camera.setUiDirection(scratchVector);
        scratchVector.x = Math.round(scratchVector.x);
        scratchVector.y = Math.round(scratchVector.y);
        batch.a(camera.combined());
    }

    @Override
    public void endFrame() {

    }

    @Override
    public void invalidate() {

    }
}
