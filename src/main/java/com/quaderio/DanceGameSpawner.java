package com.quaderio;

import com.badlogic.gdx.utils.GdxMap;
import com.quaderio.dance.game.screen.DanceGameScreen;
import com.quaderio.dance.pvp.game.RoomGame;
import com.quaderio.vw.interactions.Interaction;

/**
 * The program's battle spawn. InteractionHooks turn a battle interaction into its params (the
 * battle that the launch carries) and this spawner; it builds the match (GameSetup,
 * AppGameContext) and shows its DanceGameScreen, closing the screens that launched it. A battle with
 * other dancers (a versus) is played as a game over the room channel (RoomGame).
 */
public class DanceGameSpawner implements SpawnRegistrar, SpawnHandler<DanceGameScreen, DanceGameController>, DanceGameScreen.Host {
	/** The spawn params of one battle: its event id and its battle data. */
	public static class BattleParams implements SpinnerTag {
		public final String eventId;
		public final GdxMap<String, Object> battle;

		/**
		 * The reply of an energy spend carries the battle under "battle"; a matchmaking start
		 * hands the battle itself.
		 */
		public BattleParams(Interaction interaction, GdxMap<String, Object> values) {
			eventId = Preconditions.checkNotNull(interaction.eventId);
			battle = values.a(BattleKeys.BATTLE) ? values.g(BattleKeys.BATTLE) : values;
		}
	}

	/** Installs the battle hooks; DanceApp does this once, as it loads. */
	public static void install() {
		final DanceGameSpawner spawner = new DanceGameSpawner();
		InteractionHooks.setParamsFactory(BattleParams::new);
		InteractionHooks.setHandlerFactory(interaction -> spawner);
		InteractionHooks.setPresenterFactory(interaction -> spawner);
		PresenterLocator.setPresenterProvider(() -> spawner);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void register(BaseScreen screen, SpawnHandler<?, ?> handler, SpinnerTag tag, Task onShow, Task onClose, BaseScreen... dynamic) {
		final BattleParams params = (BattleParams) tag;
		final SpawnHandler<DanceGameScreen, DanceGameController> spawn = (SpawnHandler<DanceGameScreen, DanceGameController>) handler;
		final App app = App.getInstance();
		final AppGameContext game = new AppGameContext(app, spawn, GameSetup.fromBattle(app, params.eventId, params.battle,
				params.battle.a("multiplayer") ? new RoomGame(params.eventId) : null));
		// A battle danced alone can be retried from its score screen: the same battle again.
		if (!params.battle.a("multiplayer")) {
			game.putService(PlayMode.class, new PlayMode(params.eventId));
		}
		spawn.spawn(new DanceGameScreen(game, this), game.getStatistics(), onShow, () -> {
			for (BaseScreen launcher : dynamic) {
				if (launcher != null) {
					app.getStages().close(launcher, new InstantEvent()).start();
				}
			}
			Task.Util.run(onClose);
		});
	}

	/** Shows the game once it is on the stage; the spawn is complete once the song's track is ready, as the song loading screen waits for. */
	@Override
	public void spawn(DanceGameScreen screen, DanceGameController game, Task onShow, Task onClose) {
		final Object owner = new Object();
		App.getEventBus().subscribe(owner, DanceGameController.ResultEvent.class, event -> {
			App.getEventBus().unsubscribe(owner);
			Task.Util.run(onClose);
		});
		// Once the game has shown (the track's ready event may start it), it starts loading its song's track.
		screen.setListener(new BaseScreen.ScreenLifecycleListener.ScreenLifecycleAdapter() {
			@Override
			public void onEnter() {
				game.getGame().getScoring().startLoading();
				Task.Util.run(onShow);
			}
		});
		App.getScreenManager().push(null, ScreenLayer.DEFAULT, screen, new InstantEvent()).start();
	}
}
