/*
 * Shows achievement popups one at a time, using the controller's busy flag as the lock.
 * onAchievement ignores achievements with a null id; the rest are shown at once when the
 * controller is free, or queued otherwise. showAchievement sets busy and builds an
 * AchievementPopup whose action chain ends by clearing it. onUpdate takes one queued achievement
 * per call once busy is false.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.dance.game.play.game.BaseView;
import com.quaderio.dance.game.play.game.achievements.GameAchievements.GameAchievement;
import com.quaderio.dance.game.play.game.achievements.GameAchievements.GameAchievement.Type;
import com.quaderio.debug.Log;

import java.util.LinkedList;
import java.util.Queue;

/**
 * {@link BaseView Base view} that (using the {@link AchievementController}) will queue and show any achievements.
 */
public class AchievementView extends BaseView implements AchievementController.AchievementListener {
	private final AchievementController controller;
	/**
	 * Achievements that arrived while a popup was showing, kept in arrival order.
	 */
	private final Queue<GameAchievement> pendingQueue;
	private static final Log log = new Log(AchievementView.class);

	public AchievementView(GameContext game) {
		super(game, AchievementController.class);
		this.pendingQueue = new LinkedList<>();
		controller = game.getService(AchievementController.class);
	}

	@Override
	public void onAchievement(GameAchievement achievement) {
		if (achievement.getId() != null) {
			enqueueAchievement(achievement);
		}
	}

	@Override
	public void onUpdate(float delta) {
		if (!controller.isBusy()) {
			final GameAchievement pendingAchievement = pendingQueue.poll();
			if (pendingAchievement != null) {
				log.verboseFormat("An achievement is available, %s", pendingAchievement);
				showAchievement(pendingAchievement);
			}
		}
	}

	private float getDelay(GameAchievement achievement) {
		// SCORE popups get 1.5 as the first argument of their action chain; all others get 0.
		return achievement.getType() == Type.SCORE ? 1.5f : 0;
	}

	private void enqueueAchievement(GameAchievement achievement) {
		log.verboseFormat("Looking to queue a %s", achievement);
		if (controller.isBusy()) {
			log.verbose("Controller is busy, queueing");
			pendingQueue.add(achievement);
		} else {
			log.verbose("The controller is free, show immediately");
			showAchievement(achievement);
		}
	}

	private void showAchievement(GameAchievement achievement) {
		log.verboseFormat("Showing achievement, %s", achievement);
		// Set before the popup exists so that achievements arriving meanwhile are queued; until
		// the chain's final lambda clears it, the queue does not drain.
		controller.setBusy(true);
		final Actor actor = new AchievementPopup(gameContext, achievement);
		actor.c(H() / 2 - actor.H() / 2, u());
		actor.a(
				Actions.a(getDelay(achievement), Actions.b(Actions.a(0.0f, -actor.u(), 0.5f, Interpolation.F),
				Actions.b(1.0f), Actions.a(0.0f, actor.u(), 0.5f, Interpolation.F),
				Actions.a(() -> controller.setBusy(false)), Actions.c())));
		c(actor);
	}
}
