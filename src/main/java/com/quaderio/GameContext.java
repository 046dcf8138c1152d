/*
 * Defines everything a running dance game exposes: its state, song and scoring objects, assets,
 * screen and per-game services. Many default methods are aliases that forward to another abstract
 * member; getEventBus returns getAtlasRegistry, and getTempoDelta returns getSpeed. The static
 * methods forward to App's static accessors, so code holding a GameContext can reach app-wide
 * objects without naming App. Services are looked up by class through findService, getService or
 * the ServiceContainer from getServices.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.billing.BillingManager;
import com.quaderio.currency.Currency;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.platform.OS;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.user.Credentials;

/**
 * The GameContext gives access to the state, assets and services of a running game.
 */
public interface GameContext extends Disposable {

    Scoreboard getScoreboard();

    ScoreCalculator getTimer();

    Song getSong();

    long getStartTime();

    Chart getChart();

    Integer getCountdown();

    TimingScoring getInputState();

    PlayStats getCamera();

    float getSpeed();

    long getElapsedTime();

    ClockFilter getResults();

    float getVolume();

    TrackLoader getScoring();

    boolean isPaused();

    boolean isDebugMode();

    void pause();

    void resume();

    /** True while the game plays. */
    default boolean isActive() {
        // Decided by the DanceGameController from getStatistics, not by isPaused.
        return getStatistics().isPlaying();
    }

    void restart();

    ViewHolder getRules();

    /** The game's views; a view leaves it when it leaves the stage. */
    java.util.Set<com.quaderio.dance.game.play.game.BaseView> getViews();

    DanceGameScreen getScreen();

    /** Ends the game's session. */
    default void finish() {
        // Only calls exit(), so an implementation's exit also defines what finish does.
        exit();
    }

    /** The app that runs the game. */
    App getAssetManager();

    default App getApp() {
        // Returns the same object as getAssetManager; both names give the App running this game.
        return getAssetManager();
    }

    <K, T extends GameController<K>> T getService(Class<T> clazz);

    AtlasRegion getResource(String name, String id);

    <T> T getAsset(String id);

    void setLevel(int levelInSong);

    void setStartTime(long startTime);

    void setSong(Song song);

    void setAppearance(final Appearance AC);

    void setScreen(final DanceGameScreen screen);

    void setGameTrack(GameTracks.GameTrack track);

    void setInputHandler(NoteTrack inputHandler);

    void setRules(ViewHolder rules);

    void setLoadout(Setlist loadout);

    void setScoreboard(Scoreboard scoreboard);

    void setSession(Task task);

    /** Releases the session task. */
    void exit();

    <T> void putService(Class<T> clazz, T service);

    void setMuted(boolean muted);

    void setTutorial(boolean tutorialActive);

    void setLoaded(boolean loaded);

    Appearance getAppearance();

    <T> T findService(Class<T> clazz);

    AssetBundle getBundle();

    Audio getAudio();

    BoostCalculator getSfx();

    Emotes getEmotes();

    boolean isTutorialActive();

    NoteTrack getInputHandler();

    LaneLayout getLaneLayout();

    GameSetup getMatch();

    ServiceContainer getServices();

    Setlist getSetlist();

    Difficulty getDifficulty();

    HudController getHud();

    EventBus getAtlasRegistry();

    DanceGameController getStatistics();

    Combo getCombo();

    GameServerApi getAnalytics();

    GameTracks.GameTrack getListener();

    AssetDescriptor getAssetDescriptor();

    TutorialStepSource getTutorial();

    Lobby getLobby();

    TimingWindows getNetwork();

    RewardSet getRewards();

    ScreenStack getScreenStack();

    float getOffset();

    boolean isMinigameStarsEnabled();

    default boolean isStarMode() {
        // isStarMode and hasResultTransition both come down to isMinigameStarsEnabled.
        return isMinigameStarsEnabled();
    }

    /** True when the game ends with the star result transition: in star mode. */
    default boolean hasResultTransition() {
        return isStarMode();
    }

    default boolean isDebug() {
        // Alias of isDebugMode; GameAssets reads isDebugMode to decide on debug assets.
        return isDebugMode();
    }

    /** The mode the session spent energy in, registered as a service; null when none. */
    default PlayMode getPlayMode() {
        return findService(PlayMode.class);
    }

    /** The hook to run once the result is in, registered as a service; null when none. */
    default PostGameHook getPostGameHook() {
        return findService(PostGameHook.class);
    }

    default void setTrack(GameTracks.GameTrack track) {
        // setTrack and setViewHolder are aliases of setGameTrack and setRules.
        setGameTrack(track);
    }

    default void setViewHolder(ViewHolder viewHolder) {
        setRules(viewHolder);
    }

    /** The game's own event bus. */
    default EventBus getEventBus() {
        return getAtlasRegistry();
    }

    default <T> T get(Class<T> cls) {
        // Same lookup as findService, under a shorter name.
        return findService(cls);
    }

    default GameController<?> getController(Class<? extends GameController<?>> cls) {
        // Goes through the ServiceContainer. putService stores a service under the class it is
        // given, while addService stores it under its runtime getClass(), so lookups must use the
        // key it was stored with.
        return getServices().getService(cls);
    }

    default LaneLayout getLaneConfig() {
        return getLaneLayout();
    }

    /** Beats advanced this frame. */
    default float getTempoDelta() {
        // Returns getSpeed; reading the beat delta and reading the speed give the same value.
        return getSpeed();
    }

    /** Seconds of song time advanced this frame. */
    default float getTrackDelta() {
        // Returns getVolume; the track delta and the volume are one value here.
        return getVolume();
    }

    /** Frame time while playing, else 0. */
    default float getPlayDelta() {
        // Returns getOffset as the play delta.
        return getOffset();
    }

    default RenderContext getRenderContext() {
        // Comes from App's static accessor, not from this game's own App instance.
        return App.getRenderContext();
    }

    default <T> T findManager(Class<T> cls) {
        // These three go through the App returned by getAssetManager, unlike the static methods
        // below, which use App's statics.
        return getAssetManager().findManager(cls);
    }

    default EventBus getEvents() {
        return getAssetManager().getEvents();
    }

    default Router getRoutes() {
        return getAssetManager().getRoutes();
    }

    static GameAssetManager assets() {
        return App.assets();
    }

    /**
     * assets() and getAssets() forward to two different App methods, App.assets and
     * App.getAssetManager.
     */
    static GameAssetManager getAssets() {
        return App.getAssetManager();
    }

    static ApiClient getApiClient() {
        return App.getApiClient();
    }

    static int getBaseWidth() {
        return App.getBaseWidth();
    }

    static BillingManager getBillingManager() {
        return App.getBillingManager();
    }

    static AppConfig getConfig() {
        return App.getConfig();
    }

    /**
     * getConfigManager and getConfigs both return a Router, from App.getConfigManager and
     * App.getConfigs respectively.
     */
    static Router getConfigManager() {
        return App.getConfigManager();
    }

    static Router getConfigs() {
        return App.getConfigs();
    }

    static Credentials getCredentials() {
        return App.getCredentials();
    }

    static Currency getCurrency() {
        return App.getCurrency();
    }

    static Device getDisplayInfo() {
        return App.getDisplayInfo();
    }

    static App getInstance() {
        return App.getInstance();
    }

    static int getLayoutWidth(ScreenType screenType) {
        return App.getLayoutWidth(screenType);
    }

    static <T> T getManager(Class<T> cls) {
        return App.getManager(cls);
    }

    static UserStore getModules() {
        return App.getModules();
    }

    static OS getOs() {
        return App.getOs();
    }

    static Resolution getResolution() {
        return App.getResolution();
    }

    static Router getRouter() {
        return App.getRouter();
    }

    static float getScale() {
        return App.getScale();
    }

    static ScreenRectProvider getScreenLayout() {
        return App.getScreenLayout();
    }

    static ShapeRenderer getShapeRenderer() {
        return App.getShapeRenderer();
    }

    static Router getSkin() {
        return App.getSkin();
    }

    static ScreenManager getStageManager() {
        return App.getStageManager();
    }
}
