/*
 * Runs a gameplay state that swaps the current track for a bonus wave. onBegin unloads the track
 * and registers a callback that sets a flag when the rules report the bonus ready. update then
 * advances the status once per frame until the new track is available and the flag is set.
 */
package com.quaderio.dance.game.play.state.game.stars;

import com.quaderio.GameplayState;
import com.quaderio.BonusWaveEvent;
import com.quaderio.Action;

public class LoadBonusWave extends GameplayState {
	public enum Status {
		PENDING,
		UNLOADING,
		LOADING,
		LOADED,
		READY
	}

	private boolean bonusLoaded;
	private Status status = Status.PENDING;

	@Override
	public void update(float delta) {
		super.update(delta);

		switch (status) {
			case PENDING:
				break;
			case UNLOADING:
				if (context.getScoring().isTrackMissing()) {
					context.setTutorial(true);
					context.getScoring().startLoading();
					status = Status.LOADING;
				}
				break;
			case LOADING:
				if (context.getScoring().isTrackAvailable()) {
					context.pause();
					status = bonusLoaded ? Status.READY : Status.LOADED;
				}
				break;
			case LOADED:
				if (bonusLoaded) {
					status = Status.READY;
				}
				break;
			case READY:
				// Once READY, the event is posted on every update call, not just once.
				context.getEventBus().post(new BonusWaveEvent(true));
		}
	}

	@Override
	protected void onBegin() {
		context.getRules().onBonusReady.add((Action) () -> {
			bonusLoaded = true;
		});

		context.getScoring().unloadTrack();
		status = Status.UNLOADING;
	}

	@Override
	protected void onGameplayEnd() {
	}
}
