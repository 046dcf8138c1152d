package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.screen.DanceGameScreen;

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

    boolean isActive();

    void restart();

    ViewHolder getRules();

    DanceGameScreen getScreen();

    void finish();

    App getApp();

    <K, T extends GameController<K>> T getService(Class<T> clazz);

    AtlasRegion getResource(String name, String id);

    <T> T getAsset(String id);

    void setLevel(int levelInSong);

    void setStartTime(long startTime);

    void setSong(Song song);

    void setAppearance(final Appearance AC);

    void setScreen(final DanceGameScreen screen);

    void addListener(GameTrack.Listener listener);

    void setInputHandler(NoteTrack inputHandler);

    void setRules(ViewHolder rules);

    void setLoadout(Setlist loadout);

    void setScoreboard(Scoreboard scoreboard);

    void setSession(Session session);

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

    /**
     * The match roster supplies the participant count, which the leaderboard, the pole and the
     * asset loading all read.
     */
    GameSetup getMatch();

    ServiceContainer getServices();

    Setlist getSetlist();

    Difficulty getDifficulty();

    Hud getHud();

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
}
