/*
 * Keeps two tracked entities inside the visible ground area by changing an IsometricCamera's zoom
 * and target. A pass runs from each update and from each camera-update notification, but only when
 * the controller isn't suspended, exactly two entities are tracked and no pass is already running.
 * Each pass first raises the zoom to a minimum taken from the screen data or the entities'
 * CameraZoomLimits. It then fits the entities along the x+z and z−x diagonals, lowering the zoom
 * until both fit or shifting the target toward the one that overflows. Enable and disable events
 * toggle suspension, and resize events resize the camera.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.vw.general.Position;

/**
 * Keeps the two tracked entities on screen by changing the zoom and moving
 * the camera.
 */
@SystemMarker.SystemMarkerListener
public class CameraBoundsController extends BaseSystem implements IsometricCamera.CameraListener {
    /**
     * The first IsometricCamera seen on an unmatched entity; it stays null until then, and the
     * clamping steps dereference it.
     */
    private IsometricCamera camera;
    private final Vector3 minCorner = new Vector3();
    private final Vector3 maxCorner = new Vector3();
    private float minZoom;
    private float maxZoom;
    /**
     * Re-entrancy guard: setZoom and setTargetUnchecked notify camera listeners, which calls
     * onCameraUpdated and applyBounds again while a pass is still running.
     */
    private boolean applying;
    /**
     * Ensures a "zoom" value from the screen data is applied once only; later screen data still
     * updates minZoom and maxZoom.
     */
    private boolean zoomInitialized;
    /**
     * Together with cachedMinY, holds the zoom and minimum from the last time clampZoom applied
     * them; unless both equal Float.MIN_VALUE, the first call counts as a change.
     */
    private float cachedMinX = Float.MIN_VALUE;
    private float cachedMinY = Float.MIN_VALUE;
    /**
     * Zoom recorded at the end of the last pass; a clamp loop that finds the entities don't fit
     * restores it once, then clears it to 0 so later passes step down by 0.05.
     */
    private float lastZoom;
    private boolean suspended;

    /**
     * Instantiates a new <code>CameraBoundsController</code>.
     * 
     * @param suspended
     *            when false the controller starts suspended
     */
    public CameraBoundsController(boolean suspended) {
        super(5000000, CameraZoomLimits.class);
        // The argument is inverted, so passing true leaves the controller active and passing false
        // starts it suspended until a CameraEnableEvent arrives.
        this.suspended = !suspended;
    }

    @Override
    public void onCameraUpdated() {
        applyBounds();
    }

    @Override
    public void onInit() {
        App.getEventBus().subscribe(this, App.ResizeEvent.class, (e) -> {
            if (camera != null) {
                camera.resize();
            }
        });
        App.getEventBus().subscribe(this, CameraEnableEvent.class, (e) -> {
            suspended = false;
        });
        App.getEventBus().subscribe(this, CameraDisableEvent.class, (e) -> {
            suspended = true;
        });
    }

    @Override
    public void update(float dt) {
        applyBounds();
    }

    @Override
    protected void onUnmatchedEntityAdded(Entity entity) {
        if (camera == null && entity.has(IsometricCamera.class)) {
            camera = entity.get(IsometricCamera.class);
            // The starting zoom goes through setZoom, so it is clamped and scaled for the screen
            // like any other zoom.
            camera.setZoom(1.16f);
            // Registering as a listener makes every camera change trigger applyBounds, which is
            // why the applying guard is needed.
            camera.addListener(this);
        }
    }

    @Override
    protected void onUnmatchedEntityRemoved(Entity entity) {
        // Only the camera this controller holds is released; removing some other camera entity has
        // no effect.
        if (camera != null && entity.get(IsometricCamera.class) == camera) {
            camera.removeListener(this);
            camera = null;
        }
    }

    /** Clamp the position such that both entities stay within the screen along x + z */
    private void clampHorizontal() {
        float offsetX;
        // Repeats while both entities don't fit, shrinking zoom each pass.
        do {
            Entity c = entities.b(0);
            Entity o = entities.b(1);
            Position cPos = c.position;
            Position oPos = o.position;

            Intersections.intersectRayPlane(camera.screenToRay(0, 0), IsometricCamera.groundPlane, minCorner);
            Intersections.intersectRayPlane(camera.screenToRay(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), IsometricCamera.groundPlane, maxCorner);
            // Positions are compared along the x+z diagonal, the sum of each point's x and z.
            float x1 = cPos.x + cPos.z;
            float x0 = oPos.x + oPos.z;
            float xw0 = minCorner.x + minCorner.z;
            float xw1 = maxCorner.x + maxCorner.z;

            // First check the entities against the screen corners
            float diff1 = x1 - xw0;
            // diff1 is how far c sits past the corner projected from screen (0, 0), diff2 how far
            // o sits past the corner projected from the opposite screen corner; a positive value
            // means that entity is off screen.
            float diff2 = xw1 - x0;
            offsetX = diff1 + diff2;
            if (diff1 > 0f || diff2 > 0f) {
                // Example: diff1 0.3 and diff2 0.4 give offsetX 0.7, so neither shift can help;
                // with lastZoom 0 the zoom drops from 1.2 to 1.15 and the loop measures again.
                // With diff1 0.3 and diff2 −1, offsetX is −0.7, so the target gets 0.15 on x and z
                // and the loop ends.
                if (offsetX > 0f) {
                    // Both entities cannot fit, so change the zoom
                    if (lastZoom > 0f) {
                        camera.setZoom(lastZoom);
                        lastZoom = 0f;
                    } else {
                        camera.setZoom(camera.getZoom() - 0.05f);
                    }
                } else {
                    if (diff2 > 0f) {
                        // Half the overflow is applied with opposite signs on x and z in the
                        // vertical clamp, and with equal signs here, matching the diagonal being
                        // corrected.
                        camera.setTargetUnchecked(-diff2 / 2, 0, -diff2 / 2);
                    } else {
                        camera.setTargetUnchecked(diff1 / 2, 0, diff1 / 2);
                    }
                }
            }
        } while (offsetX > 0f);
    }

    /** Clamp the position such that both entities stay within the screen along z - x */
    private void clampVertical() {
        float offsetZ;
        do {
            Entity c = entities.b(0);
            Entity o = entities.b(1);
            Position cPos = c.position;
            Position oPos = o.position;

            Intersections.intersectRayPlane(camera.screenToRay(0, 0), IsometricCamera.groundPlane, minCorner);
            Intersections.intersectRayPlane(camera.screenToRay(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), IsometricCamera.groundPlane, maxCorner);
            // Same loop as clampHorizontal, but along the z−x diagonal, so corrections use
            // opposite signs on x and z.
            float w0 = minCorner.z - minCorner.x;
            float w1 = maxCorner.z - maxCorner.x;
            float z1 = cPos.z - cPos.x;
            float z0 = oPos.z - oPos.x;

            // First check the entities against the screen corners
            float diff1 = z1 - w0;
            float diff2 = w1 - z0;
            offsetZ = diff1 + diff2;
            if (diff1 > 0f || diff2 > 0f) {
                if (offsetZ > 0f) {
                    // Both entities cannot fit, so change the zoom
                    if (lastZoom > 0f) {
                        camera.setZoom(lastZoom);
                        lastZoom = 0f;
                    } else {
                        camera.setZoom(camera.getZoom() - 0.05f);
                    }
                } else {
                    if (diff2 > 0f) {
                        camera.setTargetUnchecked(diff2 / 2, 0, -diff2 / 2);
                    } else {
                        camera.setTargetUnchecked(-diff1 / 2, 0, diff1 / 2);
                    }
                }
            }
        } while (offsetZ > 0f);
    }

    /** Keep the zoom of the camera at least at the minimum of the tracked entities or of the screen's bounds */
    private void clampZoom() {
        Entity c = entities.b(0);
        Entity o = entities.b(1);
        CameraZoomLimits cLimits = c.get(CameraZoomLimits.class);
        CameraZoomLimits oLimits = o.get(CameraZoomLimits.class);

        // The smaller of the two entities' minimums is used, so the looser limit wins.
        float minCameraZoom = Math.min(cLimits.minZoom, oLimits.minZoom);

        // A positive minZoom from the screen data replaces the entities' limits entirely.
        if (minZoom > 0) {
            minCameraZoom = minZoom;
        }
        float zoom = camera.getZoom();
        // The zoom is raised only when the current zoom or the minimum differs exactly from the
        // cached pair, so an unchanged pair never calls setZoom.
        if (updateCachedBounds(zoom, minCameraZoom)) {
            camera.setZoom(Math.max(zoom, minCameraZoom));
        }
    }

    /** Reads the camera bounds from the screen data if it defines them. */
    @ScreenAnnotations.Subscribe(event = TypedScreenData.class)
    private void readCameraBounds(TypedScreenData e) {
        if (e.values.containsKey("cameraBounds")) {
            minZoom = e.values.getMap("cameraBounds").getFloat("minZoom");
            maxZoom = e.values.getMap("cameraBounds").getFloat("maxZoom");

            if (!zoomInitialized && e.values.getMap("cameraBounds").containsKey("zoom")) {
                float zoom = e.values.getMap("cameraBounds").getFloat("zoom");
                // Uses camera without a null check, so screen data with a "zoom" key must arrive
                // after the camera has been picked up.
                camera.setZoom(zoom);
                zoomInitialized = true;
            }
        }
    }

    private boolean updateCachedBounds(float minX, float minY) {
        if (isBoundsChanged(minX, minY)) {
            cachedMinX = minX;
            cachedMinY = minY;
            return true;
        }
        return false;
    }

    private void applyBounds() {
        if (suspended) {
            return;
        }
        // The clamping steps read the entities at indices 0 and 1, so any other count skips the
        // pass.
        if (entities.size != 2 || applying) {
            return;
        }
        applying = true;
        // Order matters: the minimum zoom is enforced first, then each diagonal may lower the zoom
        // or shift the target, and the resulting zoom is saved for the next pass.
        clampZoom();
        clampHorizontal();
        clampVertical();
        lastZoom = camera.getZoom();
        applying = false;
    }

    private boolean isBoundsChanged(float minX, float minY) {
        // Floats are compared exactly, so any change in either value, however small, counts.
        if (cachedMinX != minX) {
            return true;
        }
        if (cachedMinY != minY) {
            return true;
        }
        return false;
    }

    public static class CameraEnableEvent extends Event {
    }

    public static class CameraDisableEvent extends Event {
    }
}
