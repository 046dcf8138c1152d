/*
 * Holds the collaborators and per-play state of one dance game and exposes them through
 * GameContext getters and setters, most of which just return or store a field. The constructor
 * takes its required collaborators from the GameSetup. resume() chooses where the main song's
 * audio comes from, and pause() binds the loaded audio asset as the game track. getBundle() lists
 * the charts, tutorial music and skin texture to load. Each restart() call, once the track is
 * available, advances the beat count from a playback clock that computePlaybackTime() and
 * toSongTime() derive from the game track, the clock filter and the time tracker.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.app.AppUtils;
import com.quaderio.assets.AssetBundle;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.map.ChartInfo;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.debug.Log;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.firebase.RemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Concrete GameContext implementation */
public strictfp class AppGameContext extends BaseGameContext {

	private static final Log LOG = new Log("AppGameContext", true, true, true, true);
	/**
	 * Class-keyed map filled by putService and read by findService; it is separate from components
	 * and is not disposed with the context.
	 */
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final App platform;
	private final DanceGameController gameplay;
	private final GameSetup config;
	private final Difficulty difficulty;
	private final BoostCalculator tracker;
	private final TimingScoring profile;
	private Setlist scoring;
	private final Lobby input;
	private final GameServerApi timeline;
	private final Combo camera;
	private Scoreboard ruleset;
	private HudController spawner;
	private final Rewards scoreStats;
	private TutorialStepSource tutorialData;
	private final PlayStats statsTracker;
	private final LaneLayout hud;
	private final Emotes renderer;
	private final TrackLoader trackLoader;
	private final TimingWindows timingWindows;
	private SongGroup tutorial;
	private Song song;
	private Song alternateSong;
	private Appearance appearance;
	/**
	 * Backs getService and getServices, and is disposed first in dispose().
	 */
	private final ServiceContainer components = new ServiceContainer();
	/**
	 * Set by setLoaded; when true, restart() advances by frame time at a fixed rate instead of
	 * following the audio clock.
	 */
	private boolean scrubbing;
	/**
	 * Filters raw audio time in computePlaybackTime; it is reset when a chart is installed and
	 * flushed by each restart() that finds the track available.
	 */
	private ClockFilter timeSmoother = createDefaultTimeSmoothing();
	/**
	 * Negative means no override; setStartTime stores a fixed time that computePlaybackTime
	 * returns instead of reading the game track.
	 */
	private long timeOverride = -1;
	// State
	private long lastMaxTimeMs, lastTimeMs;
	/**
	 * Stored by setLevel and returned boxed by getCountdown; the time math in this class reads the
	 * TimeTracker instead.
	 */
	private int latencyOffset;
	/**
	 * totalScore accumulates beats; scoreDelta is the beat step of the last restart() (returned by
	 * getSpeed) and timeDelta its step in seconds (returned by getVolume).
	 */
	private float totalScore, scoreDelta, timeDelta;
	private final EventBus gameState = new EventBus();
	/**
	 * Guards dispose() so that a second call throws.
	 */
	private boolean disposed;
	/**
	 * Chosen by resume() and read through getAssetDescriptor, for example by TrackLoader.
	 */
	private AssetDescriptor audioSource;
	/**
	 * Set by setTutorial and returned by isPaused; when true, getSong returns the alternate song.
	 */
	private boolean usingAlternateSong;
	/**
	 * Written by setMuted and returned by isTutorialActive.
	 */
	private boolean ready;
	/**
	 * Built lazily by getInputHandler or replaced by setInputHandler.
	 */
	private NoteTrack chart;
	private GameTracks.GameTrack gameTrack;

	private static ClockFilter createDefaultTimeSmoothing() {
		Log.logVerboseObject("Using PredictionTimeSmoothing as default TimeSmoothing");
		return new PinnedClockFilter();
	}

	/**
	 * Required collaborators are checked with Preconditions.notNull up front; alternate song, song group,
	 * scoreboard, HUD and tutorial may be null.
	 */
	public AppGameContext(App app, SpawnHandler<DanceGameScreen, DanceGameController> spawnHandler, GameSetup gameServices) {
		platform = app;
		// The controller gets this context before the fields below are assigned, so any read of
		// them during its construction sees null.
		gameplay = new DanceGameController(spawnHandler, this);

		config = Preconditions.notNull(gameServices);
		difficulty = Preconditions.notNull(gameServices.getDifficulty());
		tracker = Preconditions.notNull(gameServices.getBoostCalculator());
		profile = Preconditions.notNull(gameServices.getTimingScoring());
		scoring = Preconditions.notNull(gameServices.getSetlist());
		input = Preconditions.notNull(gameServices.getLobby());
		appearance = Preconditions.notNull(gameServices.getAppearance());
		song = Preconditions.notNull(gameServices.getSong());
		alternateSong = gameServices.getAlternateSong();
		tutorial = gameServices.getSongGroup();
		timeline = Preconditions.notNull(gameServices.getGameServerApi());
		camera = Preconditions.notNull(gameServices.getCombo());
		ruleset = gameServices.getScoreboard();
		spawner = gameServices.getHud();
		scoreStats = Preconditions.notNull(gameServices.getRewards());
		tutorialData = gameServices.getTutorial();

		statsTracker = new PlayStats();
		// Four lanes, scaled by the difficulty's multiplier; the layout is disposed in dispose().
		hud = new LaneLayout(this, 4, difficulty.getMultiplier());
		trackLoader = new TrackLoader(this);
		// The difficulty's timing windows are the TimingWindows loaded for the song.
		timingWindows = (TimingWindows) difficulty;

		renderer = Preconditions.notNull(gameServices.getEmotes());
	}

	@Override
	public <T> T getAsset(String id) {
		// The caller's T is unchecked here, so a wrong type surfaces as a ClassCastException at
		// the call site.
		return App.getAssetManager().get(id);
	}

	@Override
	public void dispose() {
		// Without this guard the container, setup and lane layout would be disposed twice.
		if (disposed) {
			throw new IllegalStateException();
		}
		components.dispose();
		config.dispose();
		hud.dispose();
		disposed = true;
	}

	@Override
	public void setStartTime(long startTime) {
		timeOverride = startTime;
	}

	private long toSongTime(long time) {
		// For example, raw time 5000 ms with an effective duration of 120 gives song time 4880.
		long effectiveLatencyOffset = config.getTimeTracker().getEffectiveDuration();
		return time - effectiveLatencyOffset;
	}

	/**
	 * Retrieves a ServiceContainer service.
	 */
	@Override
	public <K, T extends GameController<K>> T getService(Class<T> cls) {
		return components.getService(cls);
	}

	@Override
	public App getAssetManager() {
		return platform;
	}

	@Override
	public Appearance getAppearance() {
		return appearance;
	}

	@Override
	public void setAppearance(Appearance skin) {
		appearance = skin;
	}

	@Override
	public AssetBundle getBundle() {
		// Built fresh on each call, so callers get a new bundle every time.
		AssetBundle assetBundle = new AssetBundle();

		// Add tutorial music
		TutorialStepSource tutStep = getTutorial();

		if (tutStep != null) {
			String name = tutStep.getName();
			// A tutorial without a name adds no music.
			if (name != null) {
				assetBundle.add(Music.class, Preconditions.notNull(name), new MusicLoader.MusicKey());
			}
		}

		if (song.getChartUrl() != null) {
			assetBundle.add(createChartDiv(song));
			if (getChart() != null) {
				// The loop variable shadows the song field, so createChartDiv receives each song
				// of the group.
				for (Song song : getChart().getSongs()) {
					assetBundle.add(createChartDiv(song));
				}
			}

			// This holds only when the remote flag is on and an alternate song exists, so the null
			// alternate is never passed here.
			if (isMinigameStarsEnabled()) {
				assetBundle.add(createChartDiv(alternateSong));
			}
		} else if (tutStep == null) {
			// Neither a chart nor a tutorial to play
			throw new IllegalStateException();
		}

		// The appearance texture is added whichever branch ran.
		assetBundle.add(Texture.class, getAppearance().getName(), new TextureLoader());

		return assetBundle;
	}

	@Override
	public Audio getAudio() {
		return App.getAudio();
	}

	@Override
	public BoostCalculator getSfx() {
		return tracker;
	}

	@Override
	public Emotes getEmotes() {
		return renderer;
	}

	@Override
	public boolean isTutorialActive() {
		return ready;
	}

	@Override
	public void setMuted(boolean val) {
		ready = val;
	}

	@Override
	public NoteTrack getInputHandler() {
		// Built once and cached. With a chart URL, the loaded chart's duplicate is used with its
		// notes emptied and re-sorted. Without one, an empty chart is made with no sections,
		// endless end time and one tempo section.
		if (chart == null) {
			if (song.getChartUrl() != null) {
				chart = ((NoteTrack) getAsset(song.getChartUrl())).duplicate();
				chart.setNotes(new ArrayList<>());
				chart.sortNotes();
			} else {
				LOG.verbose("Creating an empty Chart");
				chart = new NoteTrack();
				ChartInfo inf = new ChartInfo();
				inf.endTime = Long.MAX_VALUE;
				inf.sections = new ChartInfo.Section[0];
				inf.resolution = 4;
				// This path reads the tutorial's tempo, so it needs tutorialData to be set.
				inf.tempoSections = new ChartInfo.TempoSection[] { new ChartInfo.TempoSection(0, Long.MAX_VALUE, tutorialData.getTempo()) };
				chart.setChart(inf);
			}
		}

		return chart;
	}

	@Override
	public void setInputHandler(NoteTrack synth) {
		// Installing a chart restarts beat accounting: totalScore and both time marks go to zero
		// and the filter is reset, so restart() measures from this chart's start.
		chart = Preconditions.notNull(synth);
		totalScore = 0f;
		lastMaxTimeMs = 0;
		lastTimeMs = 0;
		timeSmoother.reset();
	}

	@Override
	public LaneLayout getLaneLayout() {
		return hud;
	}

	@Override
	public GameSetup getMatch() {
		return config;
	}

	@Override
	public ServiceContainer getServices() {
		return components;
	}

	@Override
	public Setlist getSetlist() {
		return scoring;
	}

	@Override
	public void setLoadout(Setlist scoring) {
		this.scoring = Preconditions.notNull(scoring);
	}

	@Override
	public Difficulty getDifficulty() {
		return difficulty;
	}

	@Override
	public HudController getHud() {
		return spawner;
	}

	@Override
	public EventBus getAtlasRegistry() {
		return gameState;
	}

	@Override
	public DanceGameController getStatistics() {
		return gameplay;
	}

	@Override
	public Combo getCombo() {
		return camera;
	}

	@Override
	public GameServerApi getAnalytics() {
		return timeline;
	}

	@Override
	public GameTracks.GameTrack getListener() {
		return gameTrack;
	}

	@Override
	public void setGameTrack(GameTracks.GameTrack track) {
		LOG.verboseFormat("Setting the GameTrack, value=%s", track);
		gameTrack = track;
	}

	@Override
	public AssetDescriptor getAssetDescriptor() {
		return audioSource;
	}

	@Override
	public TutorialStepSource getTutorial() {
		return tutorialData;
	}

	@Override
	public Lobby getLobby() {
		return input;
	}

	@Override
	public TimingWindows getNetwork() {
		return timingWindows;
	}

	@Override
	public Rewards getRewards() {
		return scoreStats;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T findService(Class<T> cls) {
		return (T) services.get(cls);
	}

	@Override
	public ScreenStack getScreenStack() {
		return config.getScreenStack();
	}

	@Override
	public float getOffset() {
		// Frame seconds while the controller reports playing, else 0, so frames outside play add
		// no time.
		float offset;
		// Only advance while playing.
		if (getStatistics().isPlaying()) {
			offset = Gdx.graphics.getDeltaTime();
		} else {
			offset = 0;
		}
		return offset;
	}

	@Override
	public Scoreboard getScoreboard() {
		return ruleset;
	}

	@Override
	public ScoreCalculator getTimer() {
		return config.getTimer();
	}

	@Override
	public Song getSong() {
		// getSong follows usingAlternateSong, but setSong and resume() use the main song field
		// directly.
		return usingAlternateSong ? alternateSong : song;
	}

	@Override
	public void setSong(Song song) {
		this.song = song;
	}

	/** Length of the playback, taken from the game track when one is set */
	@Override
	public long getStartTime() {
		// With a track set, a duration of 90000 and an enabled tracker duration of 200 give 89800,
		// and a duration of 0 or less gives Long.MAX_VALUE. With no track, the current song's
		// duration is returned as is.
		long startTime = getSong().getDuration();

		GameTracks.GameTrack track = getListener();
		if (track != null) {
			startTime = track.getDuration();
			if (startTime <= 0L) {
				startTime = Long.MAX_VALUE;
			} else {
				// Subtract latency offset from run duration
				TimeTracker timer = getMatch().getTimeTracker();
				if (timer.isEnabled()) {
					startTime -= timer.getDuration();
				}
			}
		}
		return startTime;
	}

	@Override
	public SongGroup getChart() {
		return tutorial;
	}

	@Override
	public Integer getCountdown() {
		return latencyOffset;
	}

	@Override
	public void setLevel(int offset) {
		latencyOffset = offset;
	}

	@Override
	public TimingScoring getInputState() {
		return profile;
	}

	@Override
	public PlayStats getCamera() {
		return statsTracker;
	}

	@Override
	public float getSpeed() {
		return scoreDelta;
	}

	@Override
	public long getElapsedTime() {
		// This is the filtered playback clock minus the tracker's effective duration; restart()
		// samples it twice per call.
		long elaspedSourceTime = computePlaybackTime();
		return toSongTime(elaspedSourceTime);
	}

	@Override
	public ClockFilter getResults() {
		return timeSmoother;
	}

	@Override
	public float getVolume() {
		return timeDelta;
	}

	@Override
	public TrackLoader getScoring() {
		return trackLoader;
	}

	@Override
	public boolean isPaused() {
		return usingAlternateSong;
	}

	@Override
	public void setTutorial(boolean startOfSong) {
		usingAlternateSong = startOfSong;
	}

	@Override
	public boolean isDebugMode() {
		return AppConfig.isDesktop;
	}

	@Override
	public void pause() {
		// The track is bound for the current song, which may be the alternate one.
		Song song = getSong();

		GameTracks.GameTrack descriptor = null;
		if (song.getAudioUrl() != null) {
			descriptor = getAsset(song.getAudioUrl());
		}
		// If the audio URL asset is absent or the song has no URL, the asset keyed by the track id
		// is used, and it must be loaded or notNull fails.
		setGameTrack(descriptor == null ? Preconditions.notNull(getAsset(song.getTrackId())) : descriptor);
	}

	@Override
	public AtlasRegion getResource(String atlasPath, String regionName) {
		return ((TextureAtlasAsset) getAsset(atlasPath)).findRegion(regionName);
	}

	@Override
	public <T> void putService(Class<T> cls, T gameController) {
		services.put(cls, gameController);
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		ruleset = scoreboard;
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		scrubbing = isLoaded;
	}

	@Override
	public void resume() {
		String trackId = song.getTrackId();
		LOG.verboseFormat("setTrackAndChartDescriptors for trackId='%s'", trackId);

		// The download manager's state decides the source: UNKNOWN falls back to the song's URL,
		// and any other state loads by track id.
		DownloadManager.DownloadState downloadState = platform.findManager(DownloadManager.class).getState(trackId);
		LOG.verboseFormat("DownloadState=%s", downloadState);

		if (downloadState == DownloadManager.DownloadState.UNKNOWN) {
			String audioUrl = song.getAudioUrl();
			if (audioUrl != null) {
				LOG.verboseFormat("State is unknown, adding as url='%s' trackId='%s'", audioUrl, trackId);
				audioSource = new AssetDescriptor<>(GameTracks.GameTrack.class, audioUrl, new GameTracks.DownloadFlag(false));

				// A converted file is expected to come through the DownloadManager; report it without failing
				if (audioUrl.endsWith("converted.ogg")) {
					AppUtils.logNonFatal(
							new IllegalStateException(
									"Did not expect to be handling this without the download manager, audioUrl=" + audioUrl + " trackId=" + trackId
							)
					);
				}
			} else if (tutorialData == null) {
				throw new IllegalStateException("No URL or tutorial trackId=" + trackId);
			}
		} else {
			LOG.verbose("Audio is located within DownloadManager");
			// Known but unfinished downloads stop the game here rather than playing partial audio.
			if (downloadState != DownloadManager.DownloadState.COMPLETE) {
				throw new RuntimeException("Audio is in DownloadManager but is not complete, state=" + downloadState + " trackId=" + trackId);
			}
			audioSource = new AssetDescriptor<>(GameTracks.GameTrack.class, trackId, new GameTracks.DownloadFlag(true));
		}
	}

	@Override
	public boolean isMinigameStarsEnabled() {
		return RemoteConfig.MINIGAME_STARS_ENABLED.getBoolean() && alternateSong != null;
	}

	@Override
	public void restart() {
		// Calling isTrackAvailable may itself run TrackLoader's first-track setup, which rebinds
		// and rewinds the track.
		if (trackLoader.isTrackAvailable()) {
			if (timeSmoother != null) {
				timeSmoother.flush();
			}
			// When scrubbing, beats advance at two per second whatever the tempo, so a 1/60 s
			// frame adds about 0.033 beats.
			if (scrubbing) {
				float delta = Gdx.graphics.getDeltaTime();
				timeDelta = 1.0f * delta;
				scoreDelta = 2.0f * delta;
				totalScore += scoreDelta;
			} else if (gameTrack != null) {
				long time = getElapsedTime();
				// lastTimeMs never moves backward, so if the clock steps back, timeDelta stays 0
				// until it passes the old mark.
				timeDelta = Math.max(0f, (time - lastTimeMs) / 1000.0f);
				lastTimeMs = Math.max(lastTimeMs, time);

				// Only time past the chart's start counts, and beats use the first tempo section
				// only.
				long score = Math.max(0, getElapsedTime() - chart.getChart().startTime);
				if (score > lastMaxTimeMs) {
					// At 120 BPM the conversion is 2 beats/s, so moving lastMaxTimeMs from 1000 to
					// 1500 adds 1.0 to totalScore.
					float conversion = chart.getChart().tempoSections[0].tempo / 60f;

					float delta = (score - lastMaxTimeMs) / 1000f;
					lastMaxTimeMs = score;

					scoreDelta = conversion * delta;
					totalScore += scoreDelta;
				} else {
					// When time has not passed the previous maximum, totalScore holds still, but
					// scoreDelta still reports one frame's tempo-based step.
					scoreDelta = chart.getChart().tempoSections[0].tempo / 60f * Gdx.graphics.getDeltaTime();
				}
			}
		}
	}

	private AssetDescriptor<NoteTrack, ChartLoader.ChartSource> createChartDiv(Song song) {
		// The chart data and both checksums go with the URL to the chart loader.
		return new AssetDescriptor<>(NoteTrack.class, song.getChartUrl(), new ChartLoader.ChartSource(song.getChartData(), song.getCrc32(), song.getSha256()));
	}

	/** Grab the current time, timeline timestamp */
	private long computePlaybackTime() {
		// A non-negative override wins. Otherwise the track's delay at the platform's start stamp
		// and its playing flag go through the filter, and with no track the time is 0.
		if (timeOverride < 0) {
			if (gameTrack != null) {
				long t = platform.getStartedAt();
				long latency = gameTrack.getDelay(t);
				boolean playing = gameTrack.isPlaying();
				return timeSmoother.filter(t, latency, playing);
			}
			return 0L;
		}
		return timeOverride;
	}
}
