/*
 * Plays the step's tutorial chart through the TutorialPlayController, and update decides each
 * frame how the step ends. Listener callbacks set three flags: an incomplete hold sets noteFailed,
 * reaching the chart duration sets holdComplete, and stamina at or below zero sets staminaFailed,
 * which also keeps holdComplete from being set. After a completed hold, a failed note restarts the
 * step with attempt plus one until attempt reaches chart.getScore(), and then the step finishes. A
 * stamina failure instead jumps to the tutorial step whose id is the chart's name.
 */
package com.quaderio;

import com.quaderio.dance.game.play.game.tutorial.TutorialChart;
import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that plays a section of the tutorial chart as a tutorial step.
 *
 * The step is retried when a hold ends incomplete, and a recovery step is started when stamina reaches zero.
 */
public class ControlledPlayTutorialState extends GameState {
	private NoteEventListener noteListener;
	private final TutorialChart chart;
	/**
	 * Zero-based attempt count, which PlayTutorialState starts at 0, so a score of 2 allows
	 * attempts 0, 1 and 2 before the step finishes.
	 */
	private final int attempt;
	private final GameTutorialStep step;

	private boolean holdComplete = false;
	private boolean staminaFailed = false;
	private boolean noteFailed = false;

	private StaminaListener staminaListener;

	public ControlledPlayTutorialState(final GameTutorialStep step, TutorialChart chart, int attempt) {
		this.step = Preconditions.copy(step);
		this.chart = chart;
		this.attempt = attempt;
	}

	@Override
	public void update(float delta) {
		if (holdComplete) {
			if (noteFailed) {
				log.infof("Failed with a retry, attempt %d of %d", attempt, chart.getScore());
				// While processMissedNotes returns true, update returns early every frame, so
				// neither a retry nor the finish happens until it returns false.
				if (((TutorialPlayController) context.getService(GameListener.class)).processMissedNotes()) {
					log.info("Waiting for the popup to close");
					return;
				}
				if (attempt < chart.getScore()) {
					log.info("Restarting for another attempt");
					stateMachine.setState(new ControlledPlayTutorialState(step, chart, attempt + 1));
				} else {
					log.info("Out of attempts, moving to the next step");
					finishStep();
				}
			} else {
				finishStep();
			}
		} else {
			if (staminaFailed) {
				moveToRecoveryStep();
			} else {
				// Only this branch calls super.update, so once a flag ends the step the base state
				// is no longer updated.
				super.update(delta);
			}
		}
	}

	@Override
	protected void onBegin() {
		{
			long duration = chart.getDuration();
			// The duration is also the time at which setTime marks the hold complete, so zero or a
			// negative value is rejected before any listener is added.
			if (duration <= 0) {
				throw new IllegalArgumentException("Duration must be atleast 1, the value is measured in milliseconds, value=" + duration);
			}
		}

		//Listen for the end of the hold
		noteListener = new NoteEventListener.NoteEventAdapter() {
			@Override
			public void onHoldEnd(HoldEvent note, boolean complete) {
				if (!complete) {
					log.info("onHoldEnded without a complete note. This is grounds for a retry.");
					noteFailed = true;
				}
			}

			@Override
			public void setTime(long time) {
				//The hold is complete once the chart duration is reached without a stamina failure
				if (!staminaFailed && time >= chart.getDuration()) {
					holdComplete = true;
				}
			}
		};
		final TutorialPlayController tutorialPlay = (TutorialPlayController) context.getService(GameListener.class);
		tutorialPlay.addListener(noteListener);
		tutorialPlay.setChart(chart);

		// The listener is kept so onEnd can remove the same instance.
		context.getService(Stamina.class).add(staminaListener = subscribe());
		// Applies the chart's settings to ChartSettingsService and starts it, after both listeners
		// are in place.
		unsubscribe();
	}

	@Override
	protected void onEnd() {
		context.getService(GameListener.class).removeListener(noteListener);
		context.getService(Stamina.class).remove(staminaListener);
	}

	private StaminaListener subscribe() {
		return new StaminaListener() {
			@Override
			public void onStaminaSet(float stamina, float maxStamina) {
				if (!staminaFailed && stamina <= 0) {
					log.info("Stamina reached zero, controlled play has failed");
					staminaFailed = true;
				}
			}

			@Override
			public void onStaminaGained(float delta) {
			}
		};
	}

	private void unsubscribe() {
		{
			context.getService(ChartSettingsService.class).applySettings(chart.getSettings());
			context.getService(ChartSettingsService.class).start();
		}
	}

	private void moveToRecoveryStep() {
		final String id = Preconditions.copy(chart.getName());
		GameTutorialStep recoveryStep = Preconditions.copy(context.getTutorial().getStep(id));
		stateMachine.setState(new TutorialStepState(recoveryStep));
	}

	private void finishStep() {
		stateMachine.setState(new TutorialStepCleanupState(step));
	}
}
