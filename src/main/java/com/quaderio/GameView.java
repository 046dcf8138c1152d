/*
 * Lays out the in-song screen. The constructor reads the TAP_ANIMATION debug flag once into
 * showExtras, which gates the tap effects, rainbow and lane backgrounds, the low-health overlay
 * and animateBeat. attachComponents clears the children and creates every view in one fixed
 * sequence, letting the match's challenge set, roster, network, quit rule, tutorial and stamina
 * decide which views exist and where. It also fills hud, pauseOverlay, orbView and transitionView,
 * which detachComponents and onResultsReady use, so it must run first. Touches are posted to the
 * atlas registry as start and end events.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.chart.key.effects.TapEffectParentView;

public class GameView extends BaseView {
	private OrbListView hud;

	private NoteTrack pauseOverlay;
	private OrbView orbView;
	private TransitionView transitionView;
	private final boolean showExtras;
	private final GameContext game;

	public GameView(GameContext game, float width, float layoutHeight) {
		super(game);
		this.game = game;
		e(width, layoutHeight);
		showExtras = checkFeatureFlag();
	}

	/**
	 * Without a result transition, the script is not run here at all.
	 */
	public void onResultsReady(Task script) {
		if (transitionView != null) {
			transitionView.playSequence(script);
		}
	}

	public void attachComponents() {
		final float centerX = H();
		final float centerY = u();
		// This is 0 when centerX is 640 and about 1 at 768 (0.2 / 0.20000005); it shifts the
		// stamina bar and the boost view.
		final float sizeFactor = ((centerX / 640) - 1) / 0.20000005f;
		final boolean hasTransition = game.hasResultTransition();

		//clear children
		clearChildren();
		hud = new OrbListView(game, centerX, centerY, showExtras);

		// For example, a centerX of 1024 gives an offset of 128.
		if (centerX > 768) {
			// Centers a 768-wide HUD horizontally when the view is wider, as in a landscape frame.
			hud.c((centerX - 768) / 2, 0);
		}

		c(hud);
		// Stays null without showExtras; otherwise the same manager is later handed to the TOP
		// TapEffectParentView.
		HitEffectManager tapEffects = null;
		if (showExtras) {
			tapEffects = new HitEffectManager(game);
			c(tapEffects);
			c(new RainbowLaneView(game));
			c(new LaneBackgroundView(game));
		}
		Group controlsGroup = new Group();
		controlsGroup.a(Touchable.disabled);
		PlayLanesView noteTrack = new PlayLanesView(game, controlsGroup);
		noteTrack.e(centerX, centerY);
		c(noteTrack);
		pauseOverlay = new NoteTrack(game);
		pauseOverlay.e(centerX, centerY);
		c(pauseOverlay);
		orbView = new OrbView(game);
		// OrbView is always 244 square, so with centerX 640 this is 320 - 122 - 2 = 196 across and
		// 970 - 122 - 4 = 844 up.
		orbView.c(centerX / 2 - orbView.H() / 2 - 2, 970 - orbView.u() / 2 - 4);
		c(orbView);
		final FeverView fever = new FeverView(game);
		fever.e(centerX, centerY);
		c(fever);
		final HighlightView highlight = new HighlightView(game);
		c(highlight);
		if (tapEffects != null) {
			c(new TapEffectParentView(game, TapEffectParentView.EffectsViewLayer.TOP, tapEffects));
		}
		c(new LiveInfoView(game));
		// Holds the challenge overlay's total height, or 0 without a challenge set; it is taken
		// off groundLevel, the timer, the tray and the low-health overlay values.
		float challengeOffset = 0;
		if (game.getMatch().getChallengeSet() != null) {
			final ChallengeOverlay challengeOverlay = new ChallengeOverlay(game, centerX, centerY);
			challengeOverlay.e(centerX, centerY);
			challengeOffset = challengeOverlay.getTotalHeight();
			c(challengeOverlay);
		}

		// With centerY 1000 and no challenges, this is 811.
		float groundLevel = centerY - 189.0f - challengeOffset;
		final HudCounterView hudCounters = new HudCounterView(game);
		hudCounters.c(centerX / 2.0f, groundLevel);
		c(hudCounters);
		hudCounters.a(!hasTransition);

		// With a transition, TransitionView makes its own ScoreCounterView at this same x and y.
		if (!hasTransition) {
			final ScoreCounterView counter = new ScoreCounterView(game);
			counter.c((centerX / 2.0f) + -4.0f, groundLevel + ScoreCounterView.labelOffset);
			c(counter);
		}
		final LowHealthOverlayView lowHealthOverlayView = new LowHealthOverlayView(game);
		lowHealthOverlayView.e(centerX, centerY - 50);
		if (showExtras) {
			c(lowHealthOverlayView);
		}

		//pvp leaderboard
		if (game.getMatch().getRoster() != null && game.getMatch().getRoster().getParticipants().size() > 1) {
			final PvpLeaderboardView pvpLeaderboard = new PvpLeaderboardView(game);
			pvpLeaderboard.c(centerX - 67, centerY - 138);
			c(pvpLeaderboard);

			if (game.getMatch().getNetwork() != null) {
				final LiveToast toast = new LiveToast(game);
				toast.c(0, centerY - 160);
				c(toast);
			}
		}
		controlsGroup.e(centerX, centerY);
		c(controlsGroup);
		// The in-song tutorial's finger shows over the lanes that it points at.
		if (game.getTutorial() != null) {
			c(new TutorialFingerView(game));
		}
		// Needs the Stamina service that GameSetup.install registers; at sizeFactor 0 the bar goes
		// to 20, 460.
		if (game.getService(Stamina.class).getMaxStamina() > 1.0f) {
			final StaminaBarView staminaBar = new StaminaBarView(game);
			staminaBar.c(20.0f + 30.0f * sizeFactor, 460 - (48.0f * sizeFactor));
			c(staminaBar);
		}
		final BoostView boostView = new BoostView(game);
		boostView.c(10.0f * sizeFactor + centerX - 250.0f, 350 - (48.0f * sizeFactor));
		c(boostView);

		final TimerView timeView = new TimerView(game);
		timeView.c(centerX / 2 - timeView.H() / 2, centerY - 125.0f - challengeOffset + 13.0f);
		c(timeView);
		final ItemTray tray = new ItemTray(game);
		// With centerY 1000, tray.u() 100, no challenges and no network: 1000 - 124 - 100 + 60 +
		// 22 = 858.
		float trayY = centerY - 124.0f - tray.u() - challengeOffset;
		if (game.getMatch().getNetwork() == null) {
			trayY += 60;
		}
		trayY += 22f; // Reposition the item tray
		tray.c(8, trayY);
		c(tray);
		// Its constructor fetches the AchievementController service, so GameSetup.install must
		// have run.
		AchievementView achievementView = new AchievementView(game);
		achievementView.e(centerX, centerY);
		achievementView.c(0, 0);
		c(achievementView);

		final BoostAnimationView boostAnim = new BoostAnimationView(game);
		boostAnim.c(centerX / 2, centerY - 140.0f - 79.0f);
		c(boostAnim);

		c(new GameOverlayView(game));

		c(new MessageView(game));

		if (hasTransition) {
			transitionView = new TransitionView(game, centerX, centerY, groundLevel);
			c(transitionView);
		}

		final NowPlayingView nowPlayingView = new NowPlayingView(game, centerX, 40);
		nowPlayingView.c(0, u() - nowPlayingView.u());
		c(nowPlayingView);

		// Repeated now that nowPlayingView's u() is known.
		lowHealthOverlayView.e(centerX, centerY - nowPlayingView.u() - challengeOffset);

		// A MenuButton replaces the pause button when the match disallows quitting.
		final Actor pausePlayButton = game.getMatch().allowsQuit() ? new PauseButton(game) : new MenuButton(game);
		pausePlayButton.c(H() - pausePlayButton.H(), u() - pausePlayButton.u());
		c(pausePlayButton);

		// No help is shown when no HelpHandler is registered or createView returns null.
		final HelpHandler helpHandler = game.get(HelpHandler.class);
		final BaseView helpView = helpHandler != null ? helpHandler.createView() : null;
		if (helpView != null) {
			helpView.e(centerX, centerY);
			c(helpView);
		}

		if (game.isDebug()) {
			// The debug view is only added on desktop
			if (Gdx.b.getType() == Application.ApplicationType.Desktop) {
				final Actor debug = Actor.class.cast(Preconditions.newInstance("com.quaderio.dance.game.play.game.debug.DebugView", GameContext.class, game));
				c(debug);
			}
		}

		final InputListener controlsClickListener = createInputListener();
		b(controlsClickListener);
	}

	public void detachComponents() {
		pauseOverlay.onReset();
		hud.refresh();
		orbView.attachComponents();
	}

	public void animateBeat(float range, int frequency) {
		if (showExtras) {
			final Actions.Sequence chain = Actions.d();
			for (int i = 0; i < frequency; i++) {
				// Falls from 1 to 1/frequency, e.g. 1, 0.75, 0.5, 0.25 for frequency 4, scaling
				// both values of each step; a frequency of 0 leaves only the final 0, 0 step.
				final float percentLeft = 1 - (i / (float) frequency);
				chain.a(Actions.b((MathUtil.c(0, range) - (range / 2)) * percentLeft, (MathUtil.c(0, range) - (range / 2)) * percentLeft, 0.03f));
			}
			chain.a(Actions.b(0, 0, 0.03f));
			final Actor rulesActor = game.getRules().stage.getRoot();
			rulesActor.c(0, 0);
			rulesActor.l();
			rulesActor.a(Actions.b(chain));
		}
	}

	@Override
	public void onDraw(Batch batch, float layout) {
		super.onDraw(batch, layout);
	}

	private InputListener createInputListener() {
		return new InputListener() {
			@Override
			public boolean a(InputEvent event, int pointer) {
				game.getAtlasRegistry().post(new TimedEvents.StartEvent(event.q(), pointer));
				return true;
			}

			@Override
			public boolean b(InputEvent event, int pointer) {
				game.getAtlasRegistry().post(new TimedEvents.EndEvent(event.q(), pointer));
				return true;
			}
		};
	}

	/**
	 * Read only at construction, so later flag changes do not reach this view.
	 */
	private boolean checkFeatureFlag() {
		return App.getViewManager().isEnabled(SettingsManager.DebugFlag.TAP_ANIMATION);
	}
}
