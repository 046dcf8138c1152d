package com.quaderio;

import com.badlogic.gdx.audio.Music;

/**
 * Sets up the tutorial track and gameplay services, then begins the first tutorial step.
 */
public class TutorialGameStartState extends GameState {
	@Override
	protected void onBegin() {
		// The track must be set before the first step starts playing.
		subscribe();
		// The match's audio time offset is turned off for the tutorial track.
		context.getMatch().getTimeTracker().setEnabled(false);
		context.getService(StaminaEvents.class).setSkippable(context.getTutorial().isSkippable());
		context.getService(StaminaEvents.class).setActive(context.getTutorial().isActive());
		context.getStatistics().play(null, null);
		context.getStatistics().setCanPause(true);
		stateMachine.setState(new TutorialStepState(context.getTutorial().getCurrentStep()));
	}

	private void subscribe() {
		TutorialStepSource tutorial = context.getTutorial();
		String trackName = tutorial.getName();
		log.infof("Starting tutorial game, track=%s", trackName);
		GameTracks.GameTrack track;

		// With no track name, a NullTrack is used so the steps still get a track.
		if (trackName == null) {
			track = new NullTrack();
		} else {
			Music music = (Music) context.getAsset(tutorial.getName());
			track = new MusicTrack(context, music);
		}

		// Initialise Track
		track.seek(null, null);
		track.update(0L, null, null);
		context.setTrack(track);
	}

	@Override
	protected void onEnd() {
	}
}
