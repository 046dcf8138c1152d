package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.utils.Array;
import com.quaderio.screen.framing.ScreenConfig;

/**
 * We want an isometric view for the camera in the virtual world.
 * This Component describes that camera and handles related calculations
 */
public class IsometricCamera extends Component.BaseComponent<IsometricCamera> {
    public static final Plane groundPlane = new Plane(new Vector3(0, 1, 0), 0);
    public static final Plane wallPlane = new Plane(new Vector3(0, 0, 1), 0);

    /**
     * Listener changes go here and are merged into listeners only when the camera is applied.
     */
    private final transient Array<CameraListener> pendingListeners = new Array<>();
    private final transient Vector3 upVector = new Vector3();
    private final transient Vector3 target = new Vector3();
    /**
     * getTarget copies into this shared vector, so a caller holding the result sees it overwritten
     * on the next call.
     */
    private final transient Vector3 scratchTarget = new Vector3();

    private final Array<CameraListener> listeners = new Array<>();

    private final transient Matrix4 viewMatrix = new Matrix4();
    private final transient Matrix4 transformMatrix = new Matrix4();


    /**
     * No upper bound by default; only minZoom limits setZoom.
     */
    private transient float maxZoom = Float.MAX_VALUE;
    private transient float minZoom = 0.5f;
    private transient float zoomScale = 1;

    private final transient ResolutionInfo camera = new ResolutionInfo();
    private final transient ResolutionInfo overlayCamera = new ResolutionInfo();
    private final transient ResolutionInfo uiCamera = new ResolutionInfo();

    private final transient ScreenConfig screenConfig;

    public IsometricCamera() {
        screenConfig = App.getConfig().getScreenConfig();
        resize();
        // Runs after resize so the zoom is applied to viewports already sized for the screen.
        setZoom(2.5f);
    }

    /**
     * Removes a listener previously added via
     * {@link #addListener(CameraListener)}.
     *
     * @param listener The Listener you want the notifier to ignore.
     */
    public void removeListener(CameraListener listener) {
        pendingListeners.c(listener, true);
    }

    /**
     * Add a Listener object to this camera's notifier so when this camera is
     * updated, every Listener added via this method receives an update.
     *
     * @param listener The Listener you want the notifier to watch.
     */
    public void addListener(CameraListener listener) {
        // Identity comparison prevents the same listener being added twice.
        if (!pendingListeners.a(listener, true)) {
            pendingListeners.a(listener);
        }
    }

    /**
     * Turns a point x, y on the 2D screen into a pick ray whose origin is
     * offset by the camera target.
     *
     * @param screenX X-Coordinate of where the user clicked on the screen.
     * @param screenY Y-Coordinate of where the user clicked on the screen.
     * @return The pick ray for the given screen point.
     */
    public Ray screenToRay(float screenX, float screenY) {
        Ray ray = camera.getPickRay(screenX, screenY);
        // The pick ray is computed in camera space, so it is offset by the target to land in world
        // space.
        ray.origin.a(target);
        return ray;
    }

    /**
     * Convenience function for projecting a screen position to the ground
     *
     * @param screenX X screen position we want to project
     * @param screenY Y screen position we want to project
     * @param out     A vector for the out parameter to be written into
     */
    public void projectToGround(float screenX, float screenY, Vector3 out) {
        Intersections.intersectRayPlane(screenToRay(screenX, screenY), groundPlane, out);
    }

    /**
     * Projects the given vector in place with the main camera.
     *
     * @param cameraDirection The vector to project.
     */
    public void setCameraDirection(Vector3 cameraDirection) {
        camera.project(cameraDirection);
    }

    /**
     * Unprojects the given vector in place with the ui camera.
     *
     * @param overlayDirection The vector to unproject.
     */
    public void setOverlayDirection(Vector3 overlayDirection) {
        // Despite the name, this unprojects with the ui camera.
        uiCamera.unproject(overlayDirection);
    }

    /**
     * Unprojects the given vector in place with the overlay camera.
     *
     * @param uiDirection The vector to unproject.
     */
    public void setUiDirection(Vector3 uiDirection) {
        // Despite the name, this unprojects with the overlay camera.
        overlayCamera.unproject(uiDirection);
    }

    /**
     * @return The combined matrix of the overlay camera.
     */
    public Matrix4 combined() {
        return overlayCamera.combined;
    }

    /**
     * @return The position the camera is targeting, copied into a shared vector.
     */
    public Vector3 getTarget() {
        return scratchTarget.i(target);
    }

    /**
     * Changes the position that the camera should be targeting.
     *
     * @param target The new position the camera should target.
     */
    public void setTarget(Vector3 target) {
        setTarget(target.x, target.y, target.z);
    }

    /**
     * @return The height of the viewport.
     */
    public float getViewportHeight() {
        return camera.viewportHeight;
    }

    /**
     * Applies the given components to the target without first comparing them
     * to the current target, then updates the camera.
     *
     * @param x The x component
     * @param y The y component
     * @param z The z component
     */
    public void setTargetUnchecked(float x, float y, float z) {
        // Skips the change check in setTarget, so listeners are notified even when the target is
        // unchanged.
        target.b(x, y, z);
        updateCamera();
    }

    /**
     * @return The current view matrix for the camera.
     */
    public Matrix4 getViewMatrix() {
        return viewMatrix;
    }

    /**
     * @return The camera matrix rotated onto the ground and translated by the target.
     */
    public Matrix4 getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Changes the position that the camera should be targeting; nothing happens
     * if the position is unchanged.
     *
     * @param x The x component of the position the camera should target
     * @param y The y component of the position the camera should target
     * @param z The z component of the position the camera should target
     */
    public void setTarget(float x, float y, float z) {
        // Listeners are only notified when at least one component actually changes.
        if (target.x != x || target.z != z || target.y != y) {
            target.i(x, y, z);
            updateCamera();
        }
    }

    /**
     * Recalculates the camera and notifies the listeners.
     */
    public void updateCamera() {
        applyChanges(true, false);
    }

    /**
     * A lot of the internal camera data needs to be re-calculated when some key
     * parameters change, if either key parameters change this method is called
     * to update the camera data.
     */
    private void applyChanges(boolean applyChanges, boolean force) {
        // Resets the position from the base orientation stored by resize before adding the target
        // offset.
        camera.position.i(upVector);
        camera.update();

        transformMatrix.b(camera.combined);
        // Rotate 90 degrees around the x axis, then translate by the target
        transformMatrix.a(1, 0, 0, 90).c(-target.x, -target.z, target.y);

        viewMatrix.b(camera.combined);
        // Straight translation by the target
        viewMatrix.c(-target.x, -target.y, -target.z);

        // Offset the camera position by the target
        camera.position.b(target.z, -target.y, target.x);
        camera.refresh(false);

        // Update the others
        overlayCamera.refresh(force);
        uiCamera.refresh(force);
        if (applyChanges) {
            // Pending listeners are merged in before notification, so a listener added during an
            // update is called on the next one.
            listeners.a(pendingListeners);
            for (CameraListener listener : listeners) {
                listener.onCameraUpdated();
            }
            listeners.a();
        }
    }

    /**
     * Recomputes the viewports from the screen size.
     */
    public void resize() {
        // Example: at 1280 pixels wide the grid width is about 9.43, so one grid unit is about
        // 135.8 pixels.
        float worldGridWidth = (float) Math.sqrt(2.0) * 6.6666665F;
        float worldPixelWidth = Gdx.graphics.getWidth() / worldGridWidth;
        float worldGridHeight = Gdx.graphics.getHeight() / worldPixelWidth;

        camera.viewportWidth = worldGridWidth;
        camera.viewportHeight = worldGridHeight;
        camera.orient(25.0f, 0.00000001f, 20);
        camera.position.d(200.0f);

        camera.near = 1f;
        camera.far = 1000;
        camera.update();
        upVector.i(camera.position);

        // Overlay width is fixed at 640 units, with the height scaled to keep the screen aspect.
        overlayCamera.setToOrtho(true, 640, Resolution.scale(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 640));
        uiCamera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Forces the other cameras to refresh because the viewports changed.
        applyChanges(true, true);
    }

    /**
     * @return The current zoom, without the screen scale.
     */
    public float getZoom() {
        // Divides out the screen scale, so values round-trip through setZoom.
        return camera.zoom / zoomScale;
    }

    /**
     * Sets the zoom of the camera (directly modifies the camera's unit width
     * parameter). This allows us to have bigger "pixels" to render onto. The
     * input zoom is clamped between the minimum and the maximum zoom and then
     * scaled for the screen.
     *
     * @param zoom The new zoom that you want the camera to have.
     */
    public void setZoom(float zoom) {
        // Clamping happens before scaling, so the limits apply to unscaled zoom.
        zoom = Math.max(Math.min(maxZoom, zoom), minZoom);
        if (screenConfig.fullScreen) {
            // Example: in full screen at 1280 pixels and scale 1, zoomScale is 2, so zoom 1.16
            // becomes 2.32.
            zoomScale = Gdx.graphics.getWidth() * 1f / 640 * screenConfig.scale;
        } else {
            zoomScale = screenConfig.scale;
        }
        zoom *= zoomScale;
        // Listeners are only notified when the scaled zoom changes.
        if (camera.zoom != zoom || overlayCamera.zoom != zoom) {
            camera.zoom = zoom;
            overlayCamera.zoom = zoom;
            applyChanges(true, true);
        }
    }

    /**
     * This interface is used by the notifier to inform implementors when a camera
     * they are wanting to track has been updated.
     */
    public interface CameraListener {
        /**
         * The camera this listener is watching has been updated/changed/moved.
         */
        public void onCameraUpdated();
    }
}
