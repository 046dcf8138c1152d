package com.quaderio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.util.Json;
import com.quaderio.audio.Audio;
import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.game.map.Note;
import com.quaderio.dance.game.play.context.Appearance;
import com.quaderio.dance.game.play.context.BattleAppearance;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;
import com.quaderio.dance.game.play.game.saveme.ShieldController;
import com.quaderio.dance.pvp.game.NetworkedGame;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class GameSetup {
	/**
	 * Builds and registers every controller for one play session. The input session is created
	 * first because the stamina, boost and achievement code all take it or look it up as a
	 * service.
	 */
	public static void install(GameContext game) {
		final GameListener session = createSession(game);
		final StaminaEvents staminaEvents = new StaminaEvents(game, session);
		final BoostController boostController = new BoostController(game, staminaEvents, session);
		game.getServices().addService(boostController);
		// Registered under GameListener, so later constructors such as StarProgressTracker and
		// MaxTimeTracker can fetch the session through getService.
		game.getServices().putService(GameListener.class, session);
		// The tutorial's play steps apply their chart's settings through it.
		if (session instanceof TutorialPlayController) {
			game.getServices().addService(new ChartSettingsService(game));
		}
		// The chart events relay what the session judges; HitTracker listens to them.
		game.getServices().putService(ChartEvents.class, new ChartEventRelay(game, session));
		game.getServices().addService(new HitTracker(game));
		game.getServices().addService(staminaEvents);
		final PassiveBoosterManager passiveBoostController = new PassiveBoosterManager(game, ActivatedBoosterController::new);
		game.getServices().addService(new Stamina(game, session));
		game.getServices().addService(new ScoreTracker(game));
		// Tells the hit effects (RainbowLaneView) of each judged note.
		game.getServices().addService(new HitEvents(game));
		// Tracks the state of the audio playback.
		game.getServices().addService(new AudioSyncMonitor(game));
		game.getServices().putService(AchievementController.class, new AchievementController(game));
		// The recorded results of the notes, which NoteBoosterAssigner fetches with getService.
		game.getServices().putService(NoteResults.class, new NoteResults(game));
		game.getServices().addService(new ChallengeTracker(game));
		// The end of the game reports the frame rates it measured.
		game.getServices().addService(new PerformanceMonitor(game));
		// The other dancers of a match are followed by the trackers that the participant sync makes.
		game.putService(ParticipantTrackerFactory.class, (ParticipantTrackerFactory) RoomParticipantTracker::new);
		game.getServices().addService(new ParticipantSync(game));
		game.getServices().addService(new TimelineController(game));
		game.getServices().addService(new MaxTimeTracker(game));
		game.getServices().addService(new NoteBoosterAssigner(game, GameSetup::assignInOrder));
		game.getServices().addService(new CollectibleAssigner(game));
		game.getServices().addService(new NoteEventTracker(game));
		game.getServices().addService(passiveBoostController);
		game.getServices().addService(new ShieldController(game));
		// Star progress is only tracked when the game has a result transition, the same flag that
		// makes GameView build a TransitionView.
		if (game.hasResultTransition()) {
			game.getServices().addService(new StarProgressTracker(game));
		}
		if (game.isDebug()) {
			installOptionalModule(game);
		}
	}

	private static GameListener createSession(GameContext game) {
		// A replay (a match whose roster has a record) always uses normal note input, even when a
		// tutorial is set.
		if (game.getTutorial() == null || (game.getMatch().getRoster() != null && game.getMatch().getRoster().getRecord() != null)) {
			return new NoteInputController(game);
		} else {
			return new TutorialPlayController(game);
		}
	}

	/** Puts each booster on the next assignable note, in song order. */
	private static Map<Note, Boosters.Booster> assignInOrder(List<Note> notes, List<Boosters.Booster> boosters, Predicate<Note> assignable) {
		final Map<Note, Boosters.Booster> assigned = new HashMap<>();
		final Iterator<Boosters.Booster> next = boosters.iterator();
		for (Note note : notes) {
			if (!next.hasNext()) {
				break;
			}
			if (assignable.test(note)) {
				assigned.put(note, next.next());
			}
		}
		return assigned;
	}

	private static <T extends GameController<?>> void installOptionalModule(GameContext game) {
		// Loaded reflectively by class name and only on debug runs, then registered under its
		// runtime class.
		GameController controller = GameController.class.cast(Preconditions.newInstance("com.quaderio.eyz", GameContext.class, game));
		final Class controllerClass = controller.getClass();
		game.getServices().putService(controllerClass, controller);
	}

	private GameSetup() {

	}

	/**
	 * The match of a battle from what its launch carries: the event id and the battle data of the
	 * server's reply (the song with its chart, difficulty, scoring, boost, stamina, challenges,
	 * collectibles and appearance). A battle of a networked match keeps its network.
	 */
	public static GameSetup fromBattle(App app, String eventId, GdxMap<String, Object> battle, NetworkedGame network) {
		final GameSetup setup = new GameSetup();
		setup.eventId = eventId;
		setup.song = Song.fromMap(battle, "song");
		setup.track = setup.song;
		setup.difficulty = TimingWindows.load(battle);
		setup.boostCalculator = DancerBoost.load(battle);
		setup.timer = Scoring.load(battle);
		setup.timingScoring = StaminaRules.load(battle.g("stamina"));
		setup.appearance = new BattleAppearance(setup.song, battle.g("appearance"));
		setup.challengeSet = Challenges.load(battle);
		setup.scoreboard = SaveMe.load(battle);
		setup.collectibles = Collectibles.load(battle);
		setup.boosterSet = new BoosterSet();
		setup.setlist = new Setlist();
		setup.lobby = new Lobby();
		setup.combo = new Combo();
		setup.rewards = new Rewards(new Array<>(), new Array<>());
		setup.emotes = new Emotes(new Array<>(), new Array<>(), 0L);
		setup.timeTracker = new TimeTracker(app);
		setup.screenStack = new ScreenStack();
		setup.gameServerApi = new BattleServerApi();
		setup.network = network;
		// The other dancers of a multiplayer battle; a battle without them is danced alone.
		setup.participantSource = MultiplayerSource.fromConfig(network, battle);
		setup.multiplayer = battle.a("multiplayer") ? (MultiplayerSource) setup.participantSource : null;
		setup.allowQuit = true;
		// A tutorial battle names its in-song tutorial, whose steps the tutorial config holds.
		if (battle.a("tutorial")) {
			setup.tutorial = new TutorialSteps(readTutorial(battle.i("tutorial")));
		}
		return setup;
	}

	private static GdxMap<String, Object> readTutorial(String id) {
		try (InputStream in = App.getFileSystem().resolve("virtualworld/config/tutorial.json").openStream()) {
			final ObjectMap<String, ObjectMap<String, Object>> tutorials = new Json().fromJson(ObjectMap.class, in);
			return Preconditions.checkNotNull(tutorials.b(id));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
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
	private Overlays overlays;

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

	/** The match's overlays, or null when it has none. */
	public Overlays getOverlays() {
		return overlays;
	}

	/** Releases the match's references once its context is disposed. */
	public void dispose() {
		network = null;
		multiplayer = null;
		onGameEnded = null;
	}
}
