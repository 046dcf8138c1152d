/*
 * Runs the catch minigame as a standalone screen driven by a LevelSettings controller built from
 * the launch parameters. onEvent builds a stage sized to the viewport width and the device aspect
 * ratio, then creates and starts the game and its renderer. When the controller has no view, it
 * also adds a HUD. onActivate plays a warning sound and queues a timed action sequence that starts
 * the background music, fades the game in and finally calls finish. finish adds a popup step to
 * the controller's flow once. The started, finished and ended flags record how far that lifecycle
 * has run.
 */
package com.quaderio.catchgame.screen;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.App;
import com.quaderio.Actions;
import com.quaderio.BaseScreen;
import com.quaderio.Batch;
import com.quaderio.CameraGravityPanelsScreen;
import com.quaderio.CatchAssets;
import com.quaderio.CatchGame;
import com.quaderio.CatchGameRenderer;
import com.quaderio.CatchSettings;
import com.quaderio.DeeplinkNavigator;
import com.quaderio.EngineConfig;
import com.quaderio.ExtendViewport;
import com.badlogic.gdx.Gdx;
import com.quaderio.GameContext;
import com.quaderio.InputProcessor;
import com.quaderio.LevelSettings;
import com.quaderio.Persistent;
import com.quaderio.PopupStep;
import com.quaderio.SpawnTarget;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.utility.UtilityBar;

/**
 * The Catch Game Screen contains the main game area and invokes the CatchGame controller
 */
@Persistent
@ScreenAnnotations.Standalone
@ScreenAnnotations.Immersive
@ScreenAnnotations.Transient
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Exclusive
@ScreenAnnotations.Fadeable
@ScreenAnnotations.Pausable
@ScreenAnnotations.KeepsLoaded
@ScreenAnnotations.Restorable
@ScreenAnnotations.CustomInput
@ScreenAnnotations.ScreenCategory(type = ScreenType.MINIGAME)
@DeeplinkNavigator.SkipMarker
public class CatchGameScreen extends BaseScreen implements SpawnTarget {

    /* Controllers */
    private final LevelSettings controller;
    private CatchGame game;
    private CameraGravityPanelsScreen hud;
    private Stage stage;

    private Sound bgm;

    private boolean started;

    private boolean finished;

    private boolean ended;

    public CatchGameScreen(GdxMap<String, Object> params, GameContext gameContext) {
        CatchSettings settings = new CatchSettings(params);
        // A missing game context marks the settings as standalone.
        if (gameContext == null) {
            settings.standalone = true;
        }

        controller = new LevelSettings(App.getInstance(), settings, gameContext);
        controller.setScreen(this);
    }

    @Override
    public void queueAssets(AssetBundle bundle) {
        CatchAssets.load(controller, bundle);
    }

    @Override
    public void close() {
        // No-Op
    }

    @Override
    public void onEvent(Batch batch) {
        float width = App.getViewportWidth();
        // Keeps the device aspect ratio: a viewport width of 720 on a 1080x1920 display gives a
        // height of 720 * 1920 / 1080 = 1280.
        float height = width * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();

        stage = new Stage(width, height, false, batch);
        stage.a(Stage.TouchType.SINGLE_TOUCH_BLOCK);

        game = new CatchGame(controller, width, height);
        // The game starts fully transparent; the fadeIn in onActivate brings it up over 0.4
        // seconds.
        game.getFader().alpha = 0;
        CatchGameRenderer renderer = new CatchGameRenderer(App.getRenderContext(), stage, game);
        controller.setRenderer(renderer);
        controller.getBoard().reset();
        game.start();
        stage.a(game);
        stage.b(game);

        // The HUD is added only when the controller has no view of its own.
        if (controller.getView() == null) {
            hud = new CameraGravityPanelsScreen(controller);
            hud.addToStage(stage);
        }
    }

    @Override
    public void onDeactivate() {
        // Stops the music and clears the reference so the pause and resume handlers leave it alone
        // afterwards.
        finished = true;
        App.getAudio().stopSound(bgm);
        bgm = null;
    }

    @Override
    public boolean isLoading() {
        return finished;
    }

    @Override
    public void onActivate() {
        started = true;
        App.getAudio().playSound(App.getAssetManager().get(Sound.class, "game/audio/catch/warning.ogg"));
        // Order matters: a 2-second delay, then the music, then a 0.4-second fade-in, and only
        // then finish, so finish always runs after started was set here.
        game.addAction(Actions.sequence(Actions.delay(2f), Actions.run(() -> {
            bgm = (Sound) App.getAssetManager().get("game/audio/catch/bgm.ogg");
            App.getAudio().play(bgm);
        }), Actions.fadeIn(0.4f), Actions.run(() -> {
            finish();
        })));
    }

    @Override
    public boolean isVisible() {
        return started;
    }

    @Override
    public void dispose() {
        // The controller is disposed before the stage, and the base screen last.
        controller.dispose();
        stage.dispose();
        super.dispose();
    }

    @Override
    public InputProcessor getInputProcessor() {
        // A new input processor wrapping the stage is built on every call.
        return new EngineConfig(stage, new ExtendViewport(true));
    }

    @Override
    public void render() {
        // No-Op
    }

    @Override
    public void layout() {
        // No-Op
    }

    @Override
    public void onLoad() {
        // No-Op
    }

    /**
     * The batch is enabled only around the stage draw and disabled again afterwards.
     */
    public void drawStage() {
        final Batch batch = controller.getRenderState().batch;
        batch.setProjectionMatrix(stage.g().a);
        batch.setTransformMatrix(Matrix4.a);
        batch.setEnabled(true);
        stage.e();
        batch.setEnabled(false);
    }

    @Override
    public void update(float delta) {
        // The stage's actions, including the onActivate sequence, advance before the controller
        // updates for the same delta.
        stage.act(delta);
        controller.update(delta);
    }

    @Override
    public int getStackDepth() {
        return 0;
    }

    @ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
    private void pauseMusic() {
        // bgm is null until the delayed action has run and again after deactivation, so the check
        // skips both cases.
        if (bgm != null) {
            App.getAudio().stopSound(bgm);
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = App.ResumeEvent.class)
    private void resumeMusic() {
        if (bgm != null) {
            App.getAudio().play(bgm);
        }
    }

    private void finish() {

        // A repeat call is logged as non-fatal and ignored, so the popup step is added at most
        // once.
        if (ended) {
            AppUtils.logNonFatal(new IllegalStateException());
            return;
        }

        // Reaching this before onActivate has run is treated as an error and throws.
        if (!started) {
            throw new IllegalStateException();
        }

        ended = true;

        controller.getFlow().getSteps().add(new PopupStep());
    }
}
