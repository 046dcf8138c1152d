/*
 * Maps a screen point to world x and y by intersecting the camera's ray through it with the plane
 * at the disc's rest depth, then writes the result into the given output vector and returns it.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Converts 2-dimensional screen coordinate to 3-dimensional world position
 */
public class ScreenToWorldProjector {
    private final Vector3 worldPoint = new Vector3();
    private final Plane plane = new Plane(new Vector3(), new Vector3());
    private final LevelSettings context;

    public ScreenToWorldProjector(LevelSettings context) {
        this.context = Preconditions.notNull(context);
    }

    public Vector2 project(Vector2 locationInput, Vector2 locationOutput) {
        Camera camera = context.renderer().getCamera();
        context.renderer().updateCamera();
        // The plane is rebuilt on every call from the point (0, 0, rest depth) and the normal (0,
        // 0, 1), so a changed rest depth applies at once; only the hit's x and y reach the output.
        plane.a(new Vector3(0, 0, context.config().disc().getRestDepth()), new Vector3(0, 0, 1));
        Intersector.a(camera.a(locationInput.x, locationInput.y), plane, worldPoint);
        locationOutput.f(worldPoint.x, worldPoint.y);
        return locationOutput;
    }
}
