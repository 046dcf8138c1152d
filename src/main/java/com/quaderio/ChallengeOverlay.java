/*
 * Builds one child view per challenge in the match's challenge set, in list order, and keeps them
 * in an insertion-ordered map keyed by challenge. When challenges are enabled on the appearance,
 * the views are progress views and the overlay registers a listener on the ChallengeTracker
 * service and loads a warning sound. Otherwise the views are badge views and no listener exists.
 * Tracker callbacks then play or stop the warning sound and flash, reveal or extend the progress
 * views. onSizeChanged stacks all views downward from the top edge in map order.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.OrderedMap;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.challenges.GameChallenges;

public class ChallengeOverlay extends BaseView {
	/**
	 * Iteration order matches the challenge list, which fixes the stacking order in onSizeChanged.
	 * A challenge listed twice would overwrite its map entry while both views stay added as
	 * actors.
	 */
	private final OrderedMap<GameChallenges.Challenge, BaseView> views = new OrderedMap<>();
	/**
	 * Stays null when challenges are disabled, because it is loaded only together with the
	 * listener registration.
	 */
	private Sound  warningSound;

	public ChallengeOverlay(GameContext context, float width, float height) {
		super(context);

		// Touchable.disabled keeps the overlay and all its child views from receiving touch
		// events.
		setTouchable(Touchable.disabled);

		for (int i = 0; i < context.getMatch().getChallengeSet().getChallenges().size(); ++i) {
			final GameChallenges.Challenge challenge = context.getMatch().getChallengeSet().getChallenges().get(i);

			final BaseView ux;
			// With challenges enabled every view is a ChallengeProgressView, which the listener's
			// casts rely on.
			if (context.getAppearance().isChallengeEnabled()) {
				ux = new ChallengeProgressView(context, challenge, i, width, height);
			} else {
				ux = new ChallengeBadgeView(context, challenge, i);
			}

			addActor(ux);
			views.put(challenge, ux);
		}

		if (context.getAppearance().isChallengeEnabled()) {
			context.getServices().getService(ChallengeTracker.class).addListener(createListener());
			warningSound = (Sound) context.getAsset("game/audio/challengeWarning.ogg");
		}
	}

	/**
	 * Assumes every view shares the first challenge's view height, so three views of height 30
	 * give 90. It returns 0 when challenges are disabled or the set is empty, and it leaves out
	 * the 40-unit top margin used in onSizeChanged.
	 */
	public float getTotalHeight() {
		if (gameContext.getAppearance().isChallengeEnabled()) {
			if (views.size > 0) {
				return views.get(gameContext.getMatch().getChallengeSet().getChallenges().get(0)).getHeight() * views.size;
			}
		}

		return 0;
	}

	@Override
	public void onSizeChanged(float width, float height) {
		if (gameContext.getAppearance().isChallengeEnabled()) {
			// setPosition takes the bottom-left corner, so each view sits below the previous one.
			// With height 600 and views 30 high, offset goes 70, 100, 130, placing them at y 530,
			// 500, 470.
			float offset = 40;
			for (BaseView view : views.values()) {
				offset += view.getHeight();
				view.setPosition(0, height - offset);
			}
		} else {
			// Badges are right-aligned with a 4-unit gap. With height 600 and badges 20 high,
			// offset goes 98, 122, giving y 502, 478.
			float offset = 74;
			for (BaseView view : views.values()) {
				offset += view.getHeight() + 4;
				view.setPosition(width - view.getWidth(), height - offset);
			}
		}
	}

	private ChallengeTracker.ChallengeListener createListener() {
		return new ChallengeTracker.ChallengeListener() {
			@Override
			public void onCompleted(GameChallenges.Challenge challenge) {
				// The warning stops here only once the tracker reports allSuccessful. Completing
				// one challenge while others are pending leaves it playing.
				if (gameContext.getServices().getService(ChallengeTracker.class).allSuccessful()) {
					gameContext.getAudio().stopSound(warningSound);
				}
			}

			// Target, progress and update callbacks are deliberately ignored by the overlay.
			@Override
			public void onTarget(GameChallenges.Challenge challenge, long target) {
		
			}

			@Override
			public void onProgress(GameChallenges.Challenge challenge, long progress) {
		
			}

			@Override
			public void onRefresh() {
				// Plays the warning at half volume on every refresh. The stop calls in the other
				// callbacks end it.
				gameContext.getAudio().play(warningSound, 0.5f);
			}

			@Override
			public void onStarted() {						 
				gameContext.getAudio().stopSound(warningSound);
				final ChallengeTracker tracker = gameContext.getServices().getService(ChallengeTracker.class);

				// The completion sound plays only when the tracker has a repeatable challenge.
				if (tracker.hasRepeatable()) {
					gameContext.getAudio().play((Sound) gameContext.getAsset("game/audio/challengeCompleted.ogg"));
				}

				for (GameChallenges.Challenge challenge : gameContext.getMatch().getChallengeSet().getChallenges()) {
					final ChallengeProgressView resultView = (ChallengeProgressView) views.get(challenge);

					// Inverted challenges always flash green and show a false result. Incomplete
					// normal ones flash coral and show a true result, and completed normal ones
					// are left as they are.
					if (challenge.isInverted()) {
						resultView.flashColor(UiStyles.green);
						resultView.showResult(false);
					} else if (!tracker.isCompleted(challenge)) {
						resultView.flashColor(UiStyles.coral);
						resultView.showResult(true);
					}
				}

				// Deactivating the tracker is deferred by the flash time (about a third of a
				// second) through an action on this overlay. The action runs only while the
				// overlay is being acted on its stage.
				final float flashTime = 0.33333334f;
				final float totalTime = flashTime;
				addAction(Actions.delay(totalTime, Actions.run(() -> {
					gameContext.getServices().getService(ChallengeTracker.class).setActive(false);
				})));
			}

			@Override
			public void onRepeat(GameChallenges.Challenge challenge) {
				gameContext.getAudio().stopSound(warningSound);
			}

			@Override
			public void onReset() {
				gameContext.getAudio().stopSound(warningSound);
				final ChallengeTracker tracker = gameContext.getServices().getService(ChallengeTracker.class);

				for (GameChallenges.Challenge challenge : gameContext.getMatch().getChallengeSet().getChallenges()) {
					// Only incomplete challenges flash black on reset; completed views keep their
					// state.
					if (!tracker.isCompleted(challenge)) {
						final ChallengeProgressView resultView = (ChallengeProgressView) views.get(challenge);
						resultView.flashColor(Color.BLACK);
					}
				}
			}

			@Override
			public void onUpdate(GameChallenges.Challenge challenge) {
		
			}

			@Override
			public void onWarnStart() {
				final ChallengeTracker tracker = gameContext.getServices().getService(ChallengeTracker.class);

				for (GameChallenges.Challenge challenge : gameContext.getMatch().getChallengeSet().getChallenges()) {
					// attachComponents is called only for challenges that are both incomplete and
					// not inverted.
					if (!tracker.isCompleted(challenge) && !challenge.isInverted()) {
						final ChallengeProgressView resultView = (ChallengeProgressView) views.get(challenge);
						resultView.attachComponents();
					}
				}
			}
		};
	}
}
