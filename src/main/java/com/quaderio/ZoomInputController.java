/*
 * Applies scroll and pinch input to the camera zoom; a tutorial start disables all of it until the
 * tutorial ends.
 */
package com.quaderio;

import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Changes the zoom of the camera in response to scroll and pinch input.
 */
public class ZoomInputController extends BaseSystem {
    private IsometricCamera camera;
    /**
     * Zoom at the last enabled touch-down; drag zoom scales from it.
     */
    private float savedZoom;
    private boolean disabled;
    public ZoomInputController() {
        // Holds the camera of the entity that carries an IsometricCamera.
        super(0, IsometricCamera.class);
    }

    @ScreenAnnotations.Subscribe(event = TutorialStartEvent.class)
    public void disableZoom() {
        disabled = true;
    }

    @ScreenAnnotations.Subscribe(event = TutorialEndEvent.class)
    public void enableZoom() {
        disabled = false;
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        camera = entity.get(IsometricCamera.class);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        camera = null;
    }

    @Override
    public void update(float dt) {
        // Do nothing
    }

    @Override
    public void onInit() {
        getContext().getEventBus().subscribe(this, TouchInputSystem.ScrollEvent.class, (e) -> {
            if (camera != null && !disabled) {
                // Example: zoom 1.2 and a scroll amount of 2 request 1.4, which setZoom then
                // clamps to the camera's range.
                camera.setZoom(camera.getZoom() + 0.1f * e.amount);
            }

        });
        getContext().getEventBus().subscribe(this, TouchInputSystem.DragEvent.class, (e) -> {
            if (camera != null && !disabled) {
                // Zoom scales from the value saved at touch down; a zero deltaX is skipped.
                if (e.deltaX != 0) {
                    // Example: savedZoom 1.5 with deltaY 30 and deltaX 20 gives 2.25; the result
                    // depends on the ratio, not on savedZoom's updates during the drag.
                    camera.setZoom(savedZoom * (e.deltaY / e.deltaX));
                }
            }
        });
        getContext().getEventBus().subscribe(this, TouchInputSystem.TouchDownEvent.class, (e) -> {
            if (camera != null && !disabled) {
                // Only touches while enabled update savedZoom, so a drag after a tutorial starts
                // from the zoom saved before it.
                savedZoom = camera.getZoom();
            }

        });
    }
}
