package com.quaderio;

/**
 * Updates a list of entities based on a camera view for that frame
 */
public interface EntityProjector {
    void endFrame();

    /**
     * Called once per entity per frame, after project.
     */
    void projectEntity(IsometricCamera camera, Entity entity);

    void project(IsometricCamera camera, Batch batch);

    void invalidate();
}
