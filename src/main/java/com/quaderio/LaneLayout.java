package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;

/**
 * The 3D layout of the note lanes: lanes one unit wide side by side along x, notes travelling along
 * z towards the hit line at depth 0, seen by a perspective camera behind the hit line.
 */
public class LaneLayout implements Disposable {
    /** Song time, in ms, that a note takes from the far end of the lanes to the hit line at speed 1. */
    private static final float TRAVEL_MILLIS = 3000f;
    private static final float LANE_LENGTH = 12f;
    private static final float LANE_WIDTH = 1f;
    private static final float HIT_DEPTH = 0f;
    private static final int QUADS = 256;

    private final GameContext context;
    private final int laneCount;
    private final float speed;
    private final PerspectiveCamera camera = new PerspectiveCamera();
    private final Batch batch = new Batch();
    private VertexBatch renderer;
    private long time;
    private boolean built;

    public LaneLayout(GameContext context, int laneCount, float speed) {
        this.context = context;
        this.laneCount = laneCount;
        this.speed = speed;
    }

    /** Sets up the camera for the current screen size and creates the renderer. */
    public void build() {
        if (renderer == null) {
            renderer = new VertexBatch(QUADS * 4, 8);
        }
        camera.k = Gdx.graphics != null ? Gdx.graphics.getWidth() : App.getViewportWidth();
        camera.j = Gdx.graphics != null ? Gdx.graphics.getHeight() : App.getViewportWidth();
        camera.f.set(laneCount * LANE_WIDTH / 2f, 4f, -3f);
        camera.a(laneCount * LANE_WIDTH / 2f, 0f, LANE_LENGTH / 3f);
        camera.b();
        built = true;
    }

    public boolean isBuilt() {
        return built;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /** The speed multiplier of the notes; 1 lets a note cross the lanes in three seconds. */
    public float getSpeed() {
        return speed;
    }

    /** Depth units that a note travels per second of song time. */
    public float getScale() {
        return LANE_LENGTH * speed * 1000f / TRAVEL_MILLIS;
    }

    /** How far the lanes have scrolled at the current time. */
    public float getDepthOffset() {
        return -(time / 1000f) * getScale();
    }

    public float getLaneWidth() {
        return LANE_WIDTH;
    }

    public float getHitDepth() {
        return HIT_DEPTH;
    }

    public float getNoteDepth() {
        return HIT_DEPTH + LANE_LENGTH;
    }

    public int getLaneCount() {
        return laneCount;
    }

    /** Turns a lane point (x across the lanes, y up, z along them) into screen coordinates, in place. */
    public Vector3 project(Vector3 point) {
        return camera.a(point, 0, 0, camera.k, camera.j);
    }

    public Batch getBatch() {
        return batch;
    }

    public QuadRenderer getRenderer() {
        return renderer;
    }

    public void begin(GL20 gl) {
        batch.setProjectionMatrix(camera.a);
        batch.begin();
    }

    public void end(GL20 gl) {
        batch.end();
    }

    /** Leaves the lanes when the game ends; build makes them again. */
    public void close() {
        built = false;
    }

    @Override
    public void dispose() {
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
        built = false;
    }
}
