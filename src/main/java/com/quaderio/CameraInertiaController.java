package com.quaderio;

import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;

/**
 * Responsible for providing the feeling of continuing momentum once a panning action has ended.
 */
public class CameraInertiaController extends BaseSystem {
    private IsometricCamera camera;
    private float velocityX;
    private float velocityY;
    private float lastX;
    private float lastY;
    private final Vector3 worldPosition = new Vector3();
    private final Vector3 deltaPosition = new Vector3();
    /**
     * (-1, -1, -1) marks that no touch is in progress.
     */
    private final Vector3 lastTouch = new Vector3(-1, -1, -1);
    /** Set while a tutorial runs; no drag or inertia moves the camera then. */
    private boolean disabled;

    public CameraInertiaController() {
        super(50, IsometricCamera.class);
    }

    @ScreenAnnotations.Subscribe(event = TutorialStartEvent.class)
    public void resetInertia() {
        velocityX = velocityY = 0;
        lastTouch.i(-1, -1, -1);
        // Clears stored touch and velocity so no momentum survives into the tutorial.
        disabled = true;
    }

    @ScreenAnnotations.Subscribe(event = TutorialEndEvent.class)
    private void enableInertia() {
        disabled = false;
    }

    @Override
    public void onInit() {
        super.onInit();
        getContext().getEventBus().subscribe(this, TouchInputSystem.TouchMoveEvent.class, (e) -> applyDrag(e.x, e.y));
        // Releasing ends the drag so the next move does not jump from the old touch.
        getContext().getEventBus().subscribe(this, TouchInputSystem.KeyUpEvent.class, (e) -> lastTouch.i(-1, -1, -1));
        getContext().getEventBus().subscribe(this, TouchInputSystem.TouchDownEvent.class, (e) -> {
            velocityX = velocityY = 0;
            lastTouch.i(-1, -1, -1);
        });
        getContext().getEventBus().subscribe(this, TouchInputSystem.TouchPointEvent.class, (e) -> {
            velocityX = e.x;
            velocityY = e.y;
        });
    }

    @Override
    public void update(float dt) {
        applyInertia(dt);
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        camera = entity.get(IsometricCamera.class);
    }

    @Override
    protected void onEntityRemoved(Entity entity) {
        camera = null;
    }

    /**
     * Moves the camera by the ground distance between the last touch and the
     * given screen position, then remembers the position as the last touch.
     *
     * @param x X screen position of the touch.
     * @param y Y screen position of the touch.
     */
    private void applyDrag(float x, float y) {
        if (camera == null || disabled) {
            return;
        }

        Intersections.intersectRayPlane(camera.screenToRay(x, y), IsometricCamera.groundPlane, worldPosition);

        // The first move after a reset only records the touch; a real touch at (-1, -1) would be
        // taken as no touch.
        if (lastTouch.x != -1 || lastTouch.y != -1 || lastTouch.z != -1) {
            // Move by the difference to the last touch
            Intersections.intersectRayPlane(camera.screenToRay(lastTouch.x, lastTouch.y), IsometricCamera.groundPlane, deltaPosition);
            // Subtracts the new ground point, leaving the drag delta in deltaPosition.
            deltaPosition.j(worldPosition);
            camera.setTargetUnchecked(deltaPosition.x, 0, deltaPosition.z);
        }

        lastTouch.i(x, y, 0);
        // Kept separately because lastTouch is reset when the touch ends while inertia continues
        // from here.
        lastX = x;
        lastY = y;
    }

    private void applyInertia(float dt) {
        if (camera != null && !disabled) {
            // Both components must be non-zero, so motion along one screen axis gets no inertia.
            if (Math.abs(velocityX) > 0 && Math.abs(velocityY) > 0) {
                // Damp the velocity over time
                float drag = 1 - 2f * dt;
                if (drag < 0) {
                    drag = 0;
                }

                velocityX *= drag;
                velocityY *= drag;

                // Stop once the velocity is small
                if (Math.abs(velocityX) < 1) {
                    velocityX = 0;
                }
                if (Math.abs(velocityY) < 1) {
                    velocityY = 0;
                }

                applyDrag(lastX + velocityX * dt, lastY + velocityY * dt);
            }
        } else {
            velocityY = velocityX = 0;
        }
    }
}
