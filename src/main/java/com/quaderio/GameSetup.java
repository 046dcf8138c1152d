package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.dance.game.play.game.saveme.ShieldController;
import com.quaderio.dance.game.record.RecordedGame;
import com.quaderio.dance.pvp.game.NetworkedGame;

public final class GameSetup {
	/**
	 * Picks the mode from the level's own settings, while createSecondMode decides from the
	 * session options, so the two can differ for the same game.
	 */
	public static GameMode createFirstMode(GameContext game) {
		if (game.getLevel().getSettings().isEnabled()) {
			return new ActiveGameMode();
		} else {
			return new StandardGameMode();
		}
	}

	public static GameMode createSecondMode(GameContext game) {
		if (game.getOptions().isActive()) {
			return new ActiveGameMode();
		} else {
			return new StandardGameMode();
		}
	}

	/**
	 * Builds and registers every controller for one play session. The input session is created
	 * first because the stamina, boost, recorder and achievement code all take it or look it up as
	 * a service.
	 */
	public static void install(GameContext game) {
		final ChartEvents session = createSession(game);
		final StaminaEvents staminaEvents = new StaminaEvents(game, session);
		final BoostController boostController = new BoostController(game, staminaEvents, session);
		game.getControllers().add(boostController);
		// Registered as a service as well as added, so later constructors such as
		// AchievementController can fetch ChartEvents through getService.
		game.getControllers().register(ChartEvents.class, session);
		game.getControllers().add(new PlayController(game));
		game.getControllers().add(staminaEvents);
		final ModeController handler = new ModeController(game, createSecondMode(game));
		final PassiveBoosterManager passiveBoostController = new PassiveBoosterManager(game, ActivatedBoosterController::new);
		// The recorder is given the boost controller, mode handler and passive booster manager
		// before those are added to the list, so they must already be constructed at this point.
		game.getControllers().add(new GameRecorder(game, new RecordedGame(), session, boostController, handler, passiveBoostController));
		game.getControllers().add(new StaminaTracker(game, staminaEvents));
		game.getControllers().add(new Stamina(game, session));
		game.getControllers().add(new ScoreTracker(game));
		game.getControllers().add(new EffectController(game, new EffectSettings()));
		game.getControllers().add(new PlaybackController(game));
		final HelpHandler helpHandler = HelpHandlers.create(game, game.getHelpConfig());
		// HelpHandler is registered as a service because GameView.attachComponents fetches it with
		// getService when the view is built.
		game.getControllers().register(HelpHandler.class, helpHandler);
		game.getControllers().add(helpHandler);
		game.getControllers().add(handler);
		game.getControllers().register(AchievementController.class, new AchievementController(game));
		game.getControllers().register(ResultController.class, new ResultController(game));
		game.getControllers().add(new ChallengeTracker(game));
		// The end of the game reports the frame rates it measured.
		game.getControllers().add(new PerformanceMonitor(game));
		game.putService(SessionStats.class, new SessionStats());
		game.putService(SessionFlags.class, new SessionFlags());
		game.getControllers().add(new ParticipantSync(game));
		// The participant service is only put in place when the level has a host player.
		if (game.getLevel().getPlayers().getHost() != null) {
			game.putService(ParticipantService.class, new ParticipantService(game));
		}
		game.getControllers().add(new SoundController(game));
		game.getControllers().add(new ModeEffectsController(game, createFirstMode(game)));
		game.getExtensions().attach(game);
		game.getControllers().add(new TimelineController(game));
		game.getControllers().add(new MaxTimeTracker(game));
		game.getControllers().add(new NoteBoosterAssigner(game, createSecondMode(game)));
		game.getControllers().add(new CollectibleAssigner(game));
		game.getControllers().add(new NoteEventTracker(game));
		game.getControllers().add(new ComboController(game));
		game.getControllers().add(passiveBoostController);
		game.getControllers().add(new SaveMeController(game));
		game.getControllers().add(new ShieldController(game));
		// Star progress is only tracked when the game has a result transition, the same flag that
		// makes GameView build a TransitionView.
		if (game.hasResultTransition()) {
			game.getControllers().add(new StarProgressTracker(game));
		}
		if (game.isDebug()) {
			installOptionalModule(game);
		}
	}

	private static ChartEvents createSession(GameContext game) {
		// A replay (a level with a recording) always uses normal note input, even when a tutorial
		// is set.
		if (game.getTutorial() == null || game.getLevel().getRecording() != null) {
			return new NoteInputController(game);
		} else {
			return new TutorialPlayController(game);
		}
	}

	private static <T extends GameController<?>> void installOptionalModule(GameContext game) {
		// Loaded reflectively by class name and only on debug runs, then registered under its
		// runtime class.
		GameController controller = GameController.class.cast(Preconditions.newInstance("com.quaderio.eyz", GameContext.class, game));
		final Class controllerClass = controller.getClass();
		game.getControllers().register(controllerClass, controller);
	}

	private GameSetup() {

	}

	// The services and settings of one match, which AppGameContext reads.
	private Difficulty difficulty;
	private BoostCalculator boostCalculator;
	private TimingScoring timingScoring;
	private Setlist setlist;
	private Lobby lobby;
	private Appearance appearance;
	private Song song;
	private Song alternateSong;
	private SongGroup songGroup;
	private GameServerApi gameServerApi;
	private Combo combo;
	private Scoreboard scoreboard;
	private HudController hud;
	private Rewards rewards;
	private TutorialStepSource tutorial;
	private Emotes emotes;
	private TimeTracker timeTracker;
	private ScreenStack screenStack;
	private ScoreCalculator timer;
	private Audio audio;
	private BoosterSet boosterSet;
	private GdxMap<String, Object> challengeConfig;
	private GameChallenges challengeSet;
	private CollectibleSettings collectibles;
	private ParticipantSource participantSource;
	private MultiplayerSource multiplayer;
	private NetworkedGame network;
	private Action.Function1<Boolean, GameContext> onGameEnded;
	private String eventId;
	private Song track;
	private boolean allowQuit;
	private boolean introAnimation;
	private boolean standard;

	public Difficulty getDifficulty() {
		return difficulty;
	}

	public BoostCalculator getBoostCalculator() {
		return boostCalculator;
	}

	public TimingScoring getTimingScoring() {
		return timingScoring;
	}

	public Setlist getSetlist() {
		return setlist;
	}

	public Lobby getLobby() {
		return lobby;
	}

	public Appearance getAppearance() {
		return appearance;
	}

	public Song getSong() {
		return song;
	}

	public Song getAlternateSong() {
		return alternateSong;
	}

	public SongGroup getSongGroup() {
		return songGroup;
	}

	public GameServerApi getGameServerApi() {
		return gameServerApi;
	}

	public Combo getCombo() {
		return combo;
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public HudController getHud() {
		return hud;
	}

	public Rewards getRewards() {
		return rewards;
	}

	public TutorialStepSource getTutorial() {
		return tutorial;
	}

	public boolean isTutorial() {
		return tutorial != null;
	}

	public Emotes getEmotes() {
		return emotes;
	}

	public TimeTracker getTimeTracker() {
		return timeTracker;
	}

	public ScreenStack getScreenStack() {
		return screenStack;
	}

	public ScoreCalculator getTimer() {
		return timer;
	}

	public Audio getAudio() {
		return audio;
	}

	public BoosterSet getBoosterSet() {
		return boosterSet;
	}

	public GdxMap<String, Object> getChallengeConfig() {
		return challengeConfig;
	}

	public GameChallenges getChallengeSet() {
		return challengeSet;
	}

	public CollectibleSettings getCollectibles() {
		return collectibles;
	}

	public ParticipantSource getParticipantSource() {
		return participantSource;
	}

	/** The participants of the match, from its participant source. */
	public ParticipantSource getRoster() {
		return getParticipantSource();
	}

	public MultiplayerSource getMultiplayer() {
		return multiplayer;
	}

	public NetworkedGame getNetwork() {
		return network;
	}

	public Action.Function1<Boolean, GameContext> getOnGameEnded() {
		return onGameEnded;
	}

	public String getEventId() {
		return eventId;
	}

	public Song getTrack() {
		return track;
	}

	public boolean allowsQuit() {
		return allowQuit;
	}

	public boolean hasIntroAnimation() {
		return introAnimation;
	}

	public boolean isStandard() {
		return standard;
	}

	/** Releases the match's references once its context is disposed. */
	public void dispose() {
		network = null;
		multiplayer = null;
		onGameEnded = null;
	}
}
