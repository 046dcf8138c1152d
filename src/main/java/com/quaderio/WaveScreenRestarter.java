/*
 * Wraps a CurrentWaveScreen as a Task whose execute refreshes that screen; instances are made only
 * through wrap.
 */
package com.quaderio;

import com.quaderio.dance.app.waves.CurrentWaveScreen;

final class WaveScreenRestarter implements Task {
	private final CurrentWaveScreen screen;

	private WaveScreenRestarter(CurrentWaveScreen screen) {
		this.screen = screen;
	}

	static Task wrap(CurrentWaveScreen screen) {
		return new WaveScreenRestarter(screen);
	}

	@Override
	public void execute() {
		screen.refresh();
	}
}
