package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.quaderio.audio.Audio;
import com.quaderio.catchgame.screen.CatchGameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * The running catch game: its settings, the controllers that turn touches into throws, the
 * renderer, the round of throws and the flow of its steps. The controllers and panels of the game
 * reach each other through it.
 */
public class LevelSettings implements Disposable {
    /** Flight speed of a thrown disc, in world units a second. */
    private static final float DISC_SPEED = 12f;
    /** Throws a round allows. */
    private static final int THROWS = 3;

    private final App app;
    private final GameContext gameContext;
    private final Config config;
    private final CameraSettings camera = new CameraSettings();
    private final Gameplay gameplay = new Gameplay();
    private final Board board = new Board();
    private final Flow flow = new Flow();
    private final DiscTrajectory trajectories = new DiscTrajectory(DISC_SPEED);
    private final ScreenToWorldProjector projector;
    private final ThrowResolver throwResolver;
    private final DiscSwipeController swipeController;
    private CatchGameScreen screen;
    private CatchGameRenderer gameRenderer;
    private DecalRenderer renderer;
    private RenderState renderState;
    private Object view;

    public LevelSettings(App app, CatchSettings settings, GameContext gameContext) {
        this.app = app;
        this.gameContext = gameContext;
        this.config = new Config(settings);
        this.projector = new ScreenToWorldProjector(this);
        this.throwResolver = new ThrowResolver(this);
        this.swipeController = new DiscSwipeController(this);
    }

    public App getApp() {
        return app;
    }

    public GameContext getGameContext() {
        return gameContext;
    }

    public Config config() {
        return config;
    }

    public CameraSettings getCamera() {
        return camera;
    }

    public Gameplay getGameplay() {
        return gameplay;
    }

    public Board getBoard() {
        return board;
    }

    /** The round of throws: its listeners and the throws left. */
    public Board session() {
        return board;
    }

    public Board getSession() {
        return board;
    }

    public Flow flow() {
        return flow;
    }

    public Flow getFlow() {
        return flow;
    }

    public DiscTrajectory trajectories() {
        return trajectories;
    }

    public ScreenToWorldProjector projector() {
        return projector;
    }

    public ThrowResolver throwResolver() {
        return throwResolver;
    }

    public DiscSwipeController swipeController() {
        return swipeController;
    }

    /** Each swipe tracks its spin with a tracker of its own. */
    public AngleTracker createAngleTracker() {
        return new AngleTracker(this);
    }

    public Audio audio() {
        return App.getAudio();
    }

    /** A loaded asset of the game by its path. */
    public Object asset(String path) {
        return App.getAssetManager().getAsset(path);
    }

    public void setScreen(CatchGameScreen screen) {
        this.screen = screen;
    }

    public CatchGameScreen getScreen() {
        return screen;
    }

    /**
     * Takes the renderer of the play area; the 3D view of the disc is drawn over the same game.
     */
    public void setRenderer(CatchGameRenderer gameRenderer) {
        if (renderer != null) {
            renderer.dispose();
        }
        this.gameRenderer = gameRenderer;
        this.renderState = new RenderState(gameRenderer.getContext());
        this.renderer = new DecalRenderer(gameRenderer.getGame(), 1f);
        renderer.createBatch();
        camera.update();
    }

    public DecalRenderer renderer() {
        return renderer;
    }

    /** The view of the disc in the world: its camera. */
    public DecalRenderer getLayout() {
        return renderer;
    }

    public CatchGameRenderer getRenderer() {
        return gameRenderer;
    }

    public RenderState getRenderState() {
        return renderState;
    }

    /** The view that shows the game's own HUD, or null when the screen builds one. */
    public Object getView() {
        return view;
    }

    /** Advances the controllers and the current step of the flow by one frame. */
    public void update(float delta) {
        swipeController.tick(delta);
        final EndGamePhase step = flow.current();
        if (step != null) {
            step.onTick();
        }
    }

    @Override
    public void dispose() {
        flow.stop();
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }

    /** The settings that the controllers read. */
    public static class Config {
        private final ThrowSettings throwing;
        private final CatchSettings catching;
        private final DiscSettings disc;
        private final Spin spin = new Spin();

        Config(CatchSettings catching) {
            this.catching = catching;
            this.throwing = new ThrowSettings(null);
            this.disc = new DiscSettings(null);
        }

        public ThrowSettings throwing() {
            return throwing;
        }

        public CatchSettings catching() {
            return catching;
        }

        public DiscSettings disc() {
            return disc;
        }

        public Spin spin() {
            return spin;
        }
    }

    /** How a swipe's turning becomes spin. */
    public static class Spin {
        private float deadZone = 0.25f;
        private float sensitivity = 1f;

        /** The part of a full turn that gives no spin. */
        public float deadZone() {
            return deadZone;
        }

        /** The factor of the swiped angle that counts. */
        public float sensitivity() {
            return sensitivity;
        }
    }

    /** The batch the game draws its stage with. */
    public static class RenderState {
        public final Batch batch;

        RenderState(Batch batch) {
            this.batch = batch;
        }
    }

    /**
     * The camera values of the 3D view. Setters only store a value; update hands them to the
     * renderer.
     */
    public class CameraSettings {
        private float height = 2f;
        private float fov = 47.5f;
        private float lookAt = 5f;
        private float z = -2f;
        private float rotation = 180f;

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getFov() {
            return fov;
        }

        public void setFov(float fov) {
            this.fov = fov;
        }

        public float getLookAt() {
            return lookAt;
        }

        public void setLookAt(float lookAt) {
            this.lookAt = lookAt;
        }

        public float getZ() {
            return z;
        }

        public void setZ(float z) {
            this.z = z;
        }

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void update() {
            if (renderer == null) {
                return;
            }
            renderer.setOffsetY(height);
            renderer.setDistance(fov);
            renderer.setZoom(lookAt);
            renderer.setOffsetZ(z);
            renderer.setRotation(rotation);
            renderer.updateCamera();
        }
    }

    /** The values of the throw, the disc, the target and the reticle that the game tunes. */
    public static class Gameplay {
        private final Launch launch = new Launch();
        private final Disc disc = new Disc();
        private final Target target = new Target();
        private final Reticle reticle = new Reticle();

        public Launch getLaunch() {
            return launch;
        }

        public Disc getDisc() {
            return disc;
        }

        public Target getTarget() {
            return target;
        }

        public Reticle getReticle() {
            return reticle;
        }
    }

    public static class Launch {
        private final Vector2 fling = new Vector2(8f, 10f);
        private final Vector3 velocity = new Vector3(2f, 4f, 7f);

        public Vector2 getFling() {
            return fling;
        }

        public Vector3 getVelocity() {
            return velocity;
        }
    }

    public static class Disc {
        private final Vector2 position = new Vector2(0f, 201f);
        private float gravity = -11.5f;
        private float horizontal = 4.5f;
        private float sparkles = 0.4f;
        private float follow = 18f;
        private float tiltAngle = 88.2f;

        public Vector2 getPosition() {
            return position;
        }

        public void setY(float y) {
            position.y = y;
        }

        public float getGravity() {
            return gravity;
        }

        public void setGravity(float gravity) {
            this.gravity = gravity;
        }

        public float getHorizontal() {
            return horizontal;
        }

        public void setHorizontal(float horizontal) {
            this.horizontal = horizontal;
        }

        public float getSparkles() {
            return sparkles;
        }

        public void setSparkles(float sparkles) {
            this.sparkles = sparkles;
        }

        public float getFollow() {
            return follow;
        }

        public void setFollow(float follow) {
            this.follow = follow;
        }

        public float getTiltAngle() {
            return tiltAngle;
        }

        public void setTiltAngle(float tiltAngle) {
            this.tiltAngle = tiltAngle;
        }
    }

    public static class Target {
        private final Vector2 targetSize = new Vector2(1.6f, 1.6f);
        private float floorRadius = 0.67f;
        private float targetZ = 5.2f;

        public Vector2 getTargetSize() {
            return targetSize;
        }

        public float getFloorRadius() {
            return floorRadius;
        }

        public void setFloorRadius(float floorRadius) {
            this.floorRadius = floorRadius;
        }

        public float getTargetZ() {
            return targetZ;
        }

        public void setTargetZ(float targetZ) {
            this.targetZ = targetZ;
        }
    }

    public static class Reticle {
        private Interpolation curve = Interpolation.linear;
        private float minSize = 0.25f;
        private float rate = 0.5f;

        public Interpolation getCurve() {
            return curve;
        }

        public void setCurve(Interpolation curve) {
            this.curve = curve;
        }

        public float getMinSize() {
            return minSize;
        }

        public void setMinSize(float minSize) {
            this.minSize = minSize;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }
    }

    /** The level the throws aim at. */
    public class Level {
        /** The depth of the monster, where a disc catches it. */
        public float getDepth() {
            return config.catching().catchZ();
        }
    }

    /**
     * The round of throws: it tells its subscribers of hits, streaks and the end of the round, and
     * counts the throws left.
     */
    public class Board implements CatchSession.Listener {
        private final Level level = new Level();
        private CatchSession round = new CatchSession();
        private final List<CatchSession.Listener> subscribers = new ArrayList<>();
        private int thrown;

        Board() {
            round.addListener(this);
        }

        /** Starts a fresh round: no throws made, no streak, no points. */
        public void reset() {
            round.removeListener(this);
            round = new CatchSession();
            round.addListener(this);
            for (CatchSession.Listener subscriber : subscribers) {
                round.addListener(subscriber);
            }
            thrown = 0;
        }

        public CatchSession getRound() {
            return round;
        }

        public Level getLevel() {
            return level;
        }

        public void subscribe(CatchSession.Listener listener) {
            if (!subscribers.contains(listener)) {
                subscribers.add(listener);
            }
            round.addListener(listener);
        }

        public void unsubscribe(CatchSession.Listener listener) {
            subscribers.remove(listener);
            round.removeListener(listener);
        }

        /** The throws left in the round. */
        public int remaining() {
            return Math.max(0, THROWS - thrown);
        }

        @Override
        public void onHit(com.quaderio.catchgame.play.game.disc.hit.HitEvaluation evaluation, boolean bold) {
            thrown++;
        }

        @Override
        public void onStreak(int streak) {
        }

        @Override
        public void onHalted() {
            thrown++;
        }

        @Override
        public void onDropped() {
            thrown++;
        }

        @Override
        public void onRoundComplete(int points) {
        }
    }

    /**
     * The steps of the game, entered one after another. It starts in its intro; advance leaves the
     * intro or the current step for the next one.
     */
    public static class Flow {
        private final List<EndGamePhase> steps = new ArrayList<>();
        private EndGamePhase current;
        private boolean intro = true;

        public List<EndGamePhase> getSteps() {
            return steps;
        }

        public boolean isIntro() {
            return intro;
        }

        public EndGamePhase current() {
            return current;
        }

        public void advance() {
            intro = false;
            if (current != null) {
                current.exit();
                current = null;
            }
            if (!steps.isEmpty()) {
                current = steps.remove(0);
                current.enter();
            }
        }

        void stop() {
            if (current != null) {
                current.exit();
                current = null;
            }
            steps.clear();
        }
    }
}
