/*
 * Owns the perspective camera and decal batch used to draw the catch scene, and rebuilds the view
 * only when something changes. Every setter stores its value and marks the renderer dirty.
 * updateCamera recomputes the camera and a matrix derived from maxSpeed only while dirty, but on
 * every call it recombines the matrices and pushes them to the batch. createBatch must run before
 * getBatch, updateCamera or dispose, because decalBatch is null until then.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Matrix4;

public class DecalRenderer implements Disposable {
    private final Matrix4 combinedMatrix = new Matrix4();
    private final Matrix4 projectionMatrix = new Matrix4();

    private final CatchGame game;
    private final PerspectiveCamera camera;
    private final float speed;
    private final float maxSpeed;
    private final float fadeIn;
    private final float fadeOut;
    private Shader shader;
    private DecalRenderBatch decalBatch;
    private float rotation;
    /**
     * farPlane is never reassigned after this line, so the camera always receives 50.
     */
    private float farPlane = 50;
    private float distance = 47.5f;
    private float zoom = 5;
    private float offsetY = 2;
    private float offsetZ = -2;
    private boolean shaderDirty;
    private boolean dirty;

    /**
     * The game is stored before the speed check, but the exception still stops construction for a
     * zero or negative speed.
     */
    public DecalRenderer(CatchGame game, float speed) {
        this.game = game;
        if (speed <= 0) {
            throw new IllegalArgumentException("Invalid speed, must be positive");
        }
        this.speed = speed;
        camera = new PerspectiveCamera();
        // Derived once from speed and fixed for the renderer's life; for speed 2, maxSpeed is 2,
        // fadeIn is 0.4 and fadeOut is 0.1.
        maxSpeed = 1f * speed;
        fadeIn = 0.8f / speed;
        fadeOut = 0.2f / speed;
        // Starting dirty makes the first updateCamera call compute the camera instead of using
        // default fields.
        dirty = true;
    }

    @Override
    public void dispose() {
        decalBatch.dispose();
    }

    public Camera getCamera() {
        return camera;
    }

    public DecalRenderBatch getBatch() {
        // Refreshing before returning means callers always get a batch whose view matches the
        // current camera settings.
        updateCamera();
        return decalBatch;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        dirty = true;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        dirty = true;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        dirty = true;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        dirty = true;
    }

    public float getOffsetZ() {
        return offsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        this.offsetZ = offsetZ;
        dirty = true;
    }

    public void createBatch() {
        Shader shader = (Shader) game.getResource("shader_decal_basic");
        // The batch is built with room for 5000 decals and the shader fetched from the game
        // resources; registering trackShader lets the batch report the shader of each group it
        // draws.
        decalBatch = new BasicDecalRenderBatch(5000, shader);
        decalBatch.setGroupListener(this::trackShader);
    }

    public void updateCamera() {
        if (dirty) {
            camera.c = farPlane;
            camera.k = Gdx.g.getWidth();
            camera.j = Gdx.g.getHeight();

            // Widen the field of view on screens narrower than 2:3.
            float minBatchAspectRatio = 2f / 3f;
            float currentAspectRatio = camera.k / camera.j;
            // The aspect ratio is capped at 2:3, so wider screens give scale 1 and the value stays
            // at distance. On a 1080x1920 screen the aspect is 0.5625, scale is 0.84375, scaleInv
            // is about 1.185, and 47.5 becomes about 56.3.
            float scale = Math.min(currentAspectRatio, minBatchAspectRatio) / minBatchAspectRatio;
            float scaleInv = 1f / scale;
            camera.n = distance * scaleInv;

            camera.f.i(0, offsetY, offsetZ);
            camera.e = 0.01f;
            camera.f.b(rotation, 0, 1, 0);
            camera.a(0, 0, zoom);
            camera.b();

            projectionMatrix.a();
            projectionMatrix.a(-1, 1, maxSpeed);

            // Forces the next trackShader call to record the reported shader even if it is the
            // same instance as before the camera change.
            shaderDirty = true;
            dirty = false;
        }
        // The 16 matrix values are copied fresh on every call, not only when dirty, so the
        // combined matrix always starts from the camera's current state before projectionMatrix is
        // applied.
        System.arraycopy(camera.a.m, 0, combinedMatrix.m, 0, 16);
        combinedMatrix.a(projectionMatrix);
        decalBatch.getView().setMatrix(combinedMatrix);
        decalBatch.refresh();
    }

    /**
     * Remembers the shader reported by the batch.
     */
    private void trackShader(Shader shader) {
        // The stored shader changes when a different instance is reported or after a camera
        // rebuild; repeated reports of the same shader are otherwise ignored.
        if (shaderDirty || this.shader != shader) {
            this.shader = shader;
            shaderDirty = false;
        }
    }
}
