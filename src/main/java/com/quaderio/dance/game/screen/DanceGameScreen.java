/*
 * Runs one dance game session. It builds the asset bundle, then a stage and a GameView sized to
 * the app's viewport width and the display's aspect ratio. Each frame it advances the context, the
 * stage, the services, the statistics and the network peer if there is one. Play starts only after
 * onActivate has set shown, and only once: either at once when the match has no intro, or through
 * a StartGameEvent. A pause request or a track failure exits through the statistics state machine.
 * The introSkipped flag decides whether music resumes when the screen goes away.
 */
package com.quaderio.dance.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaderio.App;
import com.quaderio.AbstractResourceProvider;
import com.quaderio.Event;
import com.quaderio.BaseScreen;
import com.quaderio.Persistent;
import com.quaderio.TrackingManager;
import com.quaderio.EngineConfig;
import com.quaderio.GameContext;
import com.quaderio.GameSetup;
import com.quaderio.GameAssets;
import com.quaderio.GameView;
import com.quaderio.GameTracks;
import com.quaderio.EndGameWidget;
import com.quaderio.SaveMeDialog;
import com.quaderio.StarAssetView;
import com.quaderio.GameOverState;
import com.quaderio.SpawnTarget;
import com.quaderio.EmoteScreenHandler;
import com.quaderio.ViewHolder;
import com.quaderio.ProviderLoader;
import com.quaderio.MusicPlayback;
import com.quaderio.GcController;
import com.quaderio.DebugMenu;
import com.quaderio.TextLabel;
import com.quaderio.UiAssets;
import com.quaderio.PlayAssetsLoader;
import com.quaderio.EffectsAssetsLoader;
import com.quaderio.OverlayAssetsLoader;
import com.quaderio.PerformanceMonitor;
import com.quaderio.ExitState;
import com.quaderio.QuitState;
import com.quaderio.PopupDialogState;
import com.quaderio.ScreenEvents;
import com.quaderio.GameAtlases;
import com.quaderio.Preconditions;
import com.quaderio.InputProcessor;
import com.quaderio.Batch;
import com.quaderio.dance.app.endgame.CalculateScoreScreen;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.dance.pvp.game.NetworkedGame;
import com.quaderio.debug.Log;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.vw.popups.PopupDisplaySystem;
import com.quaderio.vw.switchplace.reconnect.AutoReconnectSystem;

import java.util.UUID;

@Persistent
@DebugMenu.Listed
@GcController.GcPrevent
@EmoteScreenHandler.EmoteTrigger(emote = "game")
@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.Animated
@ScreenAnnotations.Backable
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
@ScreenAnnotations.Cacheable
@ScreenAnnotations.Fadeable(enabled = true)
@ScreenAnnotations.Layoutable
@ScreenAnnotations.Draggable
@ScreenAnnotations.Unique
@ScreenAnnotations.Hoverable
@ScreenAnnotations.ScreenDef(type = ScreenType.MINIGAME)
@ScreenAnnotations.LayerBounds
public class DanceGameScreen extends BaseScreen implements SpawnTarget {
    /**
     * Has no members; the constructor only stores it.
     */
    public interface Host {
    }

    /**
     * Handled by onStartRequested; the matchmaking controller posts it when the battle presenter
     * completes.
     */
    public static class StartGameEvent extends Event {
    }

    /**
     * Once received, leaving or re-showing the screen no longer resumes music, and no return or
     * reconnect events are posted.
     */
    public static class IntroSkipEvent extends Event {
    }

    private final GameContext context;
    private final Host host;
    private Stage stage;
    /**
     * Set by onActivate; startGame throws unless it is true.
     */
    private boolean shown;
    private GameView gameView;
    /**
     * Makes a second startGame call get reported as non-fatal and ignored.
     */
    private boolean started;
    private boolean introSkipped;
    /**
     * Set in onDeactivate and reported by isLoading.
     */
    private boolean hidden;
    private final long startTime;
    /**
     * Random per instance, so each screen registers and unregisters its own TextLabel session, in
     * onEvent and in dispose.
     */
    private final String sessionId;
    /**
     * Read once from the match; update skips it when null.
     */
    private final NetworkedGame network;

    // Assets required by the game
    public static AssetBundle createAssets() {
        // Every call builds a new bundle, adding the skin, base game and score-screen entries
        // before each loader adds its own entries to the same bundle.
        AssetBundle assets = new AssetBundle();
        assets.addAll(UiAssets.createSkinBundle());
        assets.addAll(GameAssets.createBaseBundle());
        assets.addAll(CalculateScoreScreen.buildAssetBundle());
        assets.addAll(GameAssets.createBaseBundle());

        PlayAssetsLoader.loadAssets(assets);
        EffectsAssetsLoader.loadAssets(assets);
        StarAssetView.loadAssets(assets);
        OverlayAssetsLoader.loadAssets(assets);
        assets.addAll(A.game.orbCover.asset());
        // The won-response config is queued as a resource provider only when there is no user
        // profile.
        if (!AppUtils.hasUserProfile()) {
            assets.add(AbstractResourceProvider.class, "game/config/won_response.json", new ProviderLoader.ProviderParams());
        }
        return assets;
    }

    /**
     * The context is told about this screen before any other field is read from it.
     */
    public DanceGameScreen(GameContext context, Host host) {
        this.context = Preconditions.c(context);
        this.host = Preconditions.c(host);
        context.setScreen(this);
        this.startTime = context.getAssetManager().getStartedAt();
        this.sessionId = UUID.randomUUID().toString();
        // The context already holds this screen when the match is read here.
        this.network = context.getMatch().getNetwork();
    }

    @Override
    public void queueAssets(AssetBundle assets) {
        // Queues the context's game bundle, the context's own bundle, the static set from
        // createAssets, and the end-game and save-me assets.
        assets.addAll(GameAssets.createGameBundle(context));
        assets.addAll(context.getBundle());
        assets.addAll(createAssets());
        assets.addAll(EndGameWidget.buildAssetBundle(context));
        assets.addAll(SaveMeDialog.buildAssets());
    }

    @Override
    public void close() {
        // The screen itself stays alive; only the event bus subscription is removed.
        log.verbose("Attempted to close DanceGameScreen, this isn't possible but unsubscribing");
        App.getEventBus().unsubscribe(this);
    }

    @Override
    public void onEvent(Batch batch) {
        TextLabel.register(sessionId);
        float width = App.getViewportWidth();
        // Height keeps the display's ratio at the viewport width: for example a width of 720 on a
        // display reporting 1080 by 1920 gives 720 * 1920 / 1080 = 1280.
        float height = width * Gdx.g.getHeight() / Gdx.g.getWidth();
        this.stage = new Stage(width, height, false, batch);
        this.stage.a(Stage.TouchType.MULTI_TOUCH);

        // Setup is installed on the context before the view is built from it.
        GameSetup.install(context);
        gameView = new GameView(context, width, height);

		// The holder puts the render context, the stage and the view on the game context before
		// the lane layout is built and the components are attached.
		context.setViewHolder(new ViewHolder(App.getRenderContext(), stage, gameView));
		context.getLaneLayout().build();
		gameView.attachComponents();
        stage.a(gameView);

        // Services are initialized only after the view has been added to the stage.
        context.getServices().initialize();
        stage.b(gameView);
    }

    @Override
    public void onDeactivate() {
        this.hidden = true;

        // Music resumes, and the return and reconnect-resume events are posted, only if the intro
        // was not skipped.
        if (!introSkipped) {
            App.getManager(MusicPlayback.class).resumeMusic();
            App.getEventBus().post(new ScreenEvents.ReturnEvent(0));
            App.getEventBus().post(new AutoReconnectSystem.ResumeEvent());
        }
    }

    @Override
    public boolean isLoading() {
        return this.hidden;
    }

    @Override
    public void onActivate() {
        // Set first so that the startGame call below passes its shown check.
        this.shown = true;

        App.getManager(MusicPlayback.class).stop();
        App.getEventBus().post(new PopupDisplaySystem.HideEvent());
        // With an intro, play waits for a StartGameEvent instead.
        if (!context.getMatch().hasIntroAnimation()) {
            Log.logVerboseObject("No intro animation, starting immediately");
            startGame();
        }
        this.context.getAtlasRegistry().register(new GameAtlases.Request());
    }

    @Override
    public boolean isVisible() {
        return this.shown;
    }

    @Override
    public void layout() {
    }

    @Override
    public InputProcessor getInputProcessor() {
        // Returns a new processor around the stage on each call.
        return new EngineConfig(this.stage, new InputAdapter(true));
    }

    @Override
    public void render() {
        draw();
    }

    public void refresh() {
    }

    public void draw() {
        Batch batch = this.context.getRules().group;

        batch.a(this.stage.g().a);
        batch.b(Matrix4.a);
        batch.a(true);
        this.stage.e();
        batch.a(false);
    }

    /**
     * Re-initializes the GameView so that it waits for the next wave to begin.
     */
    public void resetForNewWave() {
        Log.logVerboseObject("Re-initializing GameView for new wave.");
        // Only detaches the view's components; they are attached in onEvent.
        gameView.detachComponents();
    }

    public void startGame() {
        // A repeated start is reported and ignored, while a start before onActivate throws.
        if (this.started) {
            AppUtils.logNonFatal(new IllegalStateException());
            return;
        }
        if (!this.shown) {
            throw new IllegalStateException();
        }
        // Set before entering the state machine, so any later call is refused.
        this.started = true;
        // Start gameplay: the appearance's popup, the idol intro and the tutorial, if the match has
        // them, come before the song's play
        this.context.getStatistics().getStateMachine().enter(new PopupDialogState());
        // multiplayer is sent as the string "true" or "false", depending on whether the match has
        // a multiplayer object.
        TrackingManager.track("minigame,start",
                "event_id", this.context.getMatch().getEventId(),
                "track_id", this.context.getMatch().getTrack().getTrackId(),
                "chart_id", this.context.getMatch().getTrack().getChartId(),
                "multiplayer", (this.context.getMatch().getMultiplayer() != null) ? "true" : "false");
    }

    @Override
    public void dispose() {
        // The context is disposed first, then the stage and the base screen, and last the label
        // session registered in onEvent.
        this.context.dispose();
        this.stage.dispose();
        super.dispose();
        TextLabel.unregister(sessionId);
    }

    @Override
    public void update(float delta) {
        // Each frame runs the context restart, the stage, the services, the statistics and then
        // the network peer, in that order.
        this.context.restart();
        this.stage.a(delta);

        this.context.getServices().update(delta);
        this.context.getStatistics().update(delta);
        if (this.network != null) {
            this.network.update(delta);
        }
    }

    @Override
    public int getStackDepth() {
        return 0;
    }

    @Override
    public void show() {
        super.show();
        // Uses the same introSkipped rule as onDeactivate.
        if (!introSkipped) {
            App.getManager(MusicPlayback.class).resumeMusic();
        }
        // As the game hides, its song's track is let go before performance figures are tracked, and
        // tracking is then resumed and flushed.
        this.context.getScoring().unloadTrack();

        // The average, minimum and maximum from the performance monitor service are tracked as
        // strings.
        PerformanceMonitor engine = this.context.getService(PerformanceMonitor.class);
        TrackingManager.track("performance,minigame",
                "average", String.valueOf(engine.getAverage()),
                "minimum", String.valueOf(engine.getMinimum()),
                "maximum", String.valueOf(engine.getMaximum()));
        TrackingManager manager = App.getManager(TrackingManager.class);
        // The tracking manager may be missing; it is unpaused and flushed only when found.
        if (manager != null) {
            manager.setPaused(false);
            manager.flush();
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = GameTracks.GameTrack.FailureResult.class)
    private void onPlaybackError(GameTracks.GameTrack.FailureResult result) {
        log.verboseFormat("Caught onGameTrackPlaybackError %s", result.cause);

        // A track failure exits through a quit state, the same path a pause takes when the match
        // allows quitting.
        QuitState quitState = new QuitState();
        ExitState exit = new ExitState(quitState);
        context.getStatistics().getStateMachine().enter(exit);
    }

    @ScreenAnnotations.ThreadedCall(listener = App.PauseEvent.class)
    private void onPauseRequested() {
        // If pausing is allowed, the game quits when the match permits it and otherwise exits as a
        // loss with null extra data; if pausing is not allowed, it only logs a warning.
        if (this.context.getStatistics().isCanPause()) {
            if (this.context.getMatch().allowsQuit()) {
                QuitState quitState = new QuitState();
                ExitState exit = new ExitState(quitState);
                this.context.getStatistics().getStateMachine().enter(exit);
            } else {
                context.getStatistics().getStateMachine().enter(new ExitState(new GameOverState(GameResult.Type.LOSE, null, null)));
            }
        } else {
            log.warning("Paused the game while pausing is not permitted");
        }
    }

    @ScreenAnnotations.ThreadedCall(listener = IntroSkipEvent.class)
    private void onIntroSkipped() {
        this.introSkipped = true;
    }

    @ScreenAnnotations.ThreadedCall(listener = StartGameEvent.class)
    private void onStartRequested() {
        startGame();
    }
}
