package com.quaderio;

import com.quaderio.vw.general.Bounds;
import com.quaderio.vw.general.Position;

/**
 * Projects the entities of the virtual world with the camera before rendering,
 * using an {@link EntityProjector}. Any change to the entities or their
 * components invalidates the projector.
 */
public class EntityProjectionSystem extends PreRenderSystem {
    private IsometricCamera camera;
    private final EntityProjector projector;

    public EntityProjectionSystem(EntityProjector projector) {
        // Only entities with a view, position and bounds are projected.
        super(500, new Class[]{ViewComponentSet.class, Position.class, Bounds.class});
        this.projector = projector;
    }

    @Override
    public void preRender(Batch batch) {
        if (camera != null) {
            projectFrame(batch);
        }
    }

    @Override
    protected void onComponentAdded(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        // Any change to the tracked set can make cached projections stale.
        projector.invalidate();
    }

    @Override
    protected void onComponentRemoved(Entity entity, Class<? extends Component<?>> componentType, Component<?> component) {
        projector.invalidate();
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        projector.invalidate();
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        projector.invalidate();
    }

    @Override
    protected void onUnmatchedEntityAdded(Entity entity) {
        if (entity.has(IsometricCamera.class)) {
            camera = entity.get(IsometricCamera.class);
        }
    }

    @Override
    protected void onUnmatchedEntityRemoved(Entity entity) {
        // Only clears the camera if it belongs to the removed entity.
        if (entity.get(IsometricCamera.class) == camera) {
            camera = null;
        }
    }

    /**
     * Projects the frame first, then every entity of the system, and finally
     * ends the frame.
     */
    private void projectFrame(Batch batch) {
        projector.project(camera, batch);
        for (Entity entity : entities) {
            projector.projectEntity(camera, entity);
        }
        // Must come last: it clears the dirty flag a cache uses to project every entity.
        projector.endFrame();
    }
}
