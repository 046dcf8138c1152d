/*
 * Uses the step's key as the id of the next step and starts a TutorialStepState for it, throwing
 * if no such step exists. A null key ends the tutorial and pauses statistics. It then moves to
 * normal play when the song has a chart URL, to RetryResultState with a win when a user profile
 * exists, and otherwise to GameOverState with a win result.
 */
package com.quaderio;

import com.quaderio.app.AppUtils;
import com.quaderio.dance.game.play.context.GameResult;
import com.quaderio.dance.game.play.tutorial.GameTutorialStep;

/**
 * {@link GameState Game State} that moves to the next tutorial step, or ends the tutorial.
 */
public class TutorialAdvanceState extends GameState {
	private final GameTutorialStep step;

	public TutorialAdvanceState(GameTutorialStep step) {
		this.step = Preconditions.copy(step);
	}

	@Override
	protected void onBegin() {
		String nextId = step.getKey();
		if (nextId != null) {
			log.infof("NextTutorialStep#onBegin nextId=%s", nextId);
			GameTutorialStep nextStep = context.getTutorial().getStep(nextId);
			if (nextStep == null) {
				throw new IllegalArgumentException("Cannot find tutorial step, id=" + nextId);
			}
			stateMachine.setState(new TutorialStepState(nextStep));
		} else {
			log.info("The tutorial is over");
			context.getStatistics().pause(null, null);
			if (context.getSong().getChartUrl() != null) {
				log.info("There is a real chart, normal gameplay is starting");
				// The start time, max-time tracker, game listener and track are all cleared before
				// PlayingState, so the real chart starts from reset timing and without the
				// tutorial's listener or track.
				context.setStartTime(-1L);
				context.getServices().getService(MaxTimeTracker.class).reset();

				GameListener chartEvents = context.getServices().getService(GameListener.class);
				chartEvents.setEnabled(false);
				context.getListener().dispose();
				context.setTrack((GameTracks.GameTrack) null);
				stateMachine.setState(new PlayingState());
			} else if(AppUtils.hasUserProfile()){
				context.getAtlasRegistry().fire(new DanceGameController.ResultEvent());
				stateMachine.setState(new RetryResultState(GameResult.Type.WIN));
			} else {
				stateMachine.setState(new GameOverState(GameResult.Type.WIN, new GameResult(GameResult.Type.WIN), null));
			}
		}
	}

	@Override
	protected void onEnd() {
	}
}
