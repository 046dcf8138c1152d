/*
 * Fills a SongScreenPresenter model from the wave's song and appearance and pushes a
 * CurrentWaveScreen with a fade-in. When that screen hides, it resets scoring and waits in
 * WaveEndWaitState with a task that refreshes the screen.
 */
package com.quaderio;

import com.quaderio.dance.app.config.Song;
import com.quaderio.dance.app.waves.CurrentWaveScreen;
import com.quaderio.dance.game.play.context.Appearance;

/**
 * Displays the current Wave's Screen
 */
public class WaveScreenState extends GameState {

	private CurrentWaveScreen waveScreen;
	private WaveData wave;

	public WaveScreenState(WaveData wave) {
		this.wave = wave;
	}

	@Override
	protected void onBegin() {
		SongScreenPresenter.Model model = new SongScreenPresenter.Model();

		Song song = wave.getSong();
		Appearance appearance = wave.getAppearance();
		model.affinity = song.getAffinity();
		model.artist = song.getArtist();
		model.songTitle = song.getName();
		model.albumPath = appearance.getName();

		// The shown wave number is the stored wave number plus two, so a stored 0 is displayed as
		// wave 2.
		model.waveNumber = wave.getWaveNumber() + 2;
		model.waveTotal = context.getChart().getSettings().size;
		model.onHide = () -> onWaveHide();

		waveScreen = new CurrentWaveScreen(model);
		context.getAssetManager().getStages().push(null, waveScreen, new FadeInTransition()).start();
	}

	private void onWaveHide() {
		context.getScoring().reset();
		stateMachine.setState(new WaveEndWaitState( WaveScreenRestarter.wrap(waveScreen) ));
	}

	@Override
	protected void onEnd() {
	}
}
