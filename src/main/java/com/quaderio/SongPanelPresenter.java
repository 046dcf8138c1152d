/*
 * Presenter for a song panel: once its listener state is set it passes on the context's song and
 * the PlayStats from getCamera(). refreshScreen first pops the profile screen with the current
 * frame reversed, then runs the base refresh.
 */
package com.quaderio;

import com.quaderio.dance.app.config.Song;

public class SongPanelPresenter extends ControllerBase<SongPanelPresenter.SongPanelListener> {
	private final BaseScreen profile;
	private final GameContext dataSource;

	public interface SongPanelListener extends ControllerBase.ControllerState {
		public void onSongSelected(final Song song);

		public void onPlayStatsSelected(final PlayStats stats);
	}

	public SongPanelPresenter(BaseScreen profile, GameContext dataSource) {
		this.profile = Preconditions.notNull(profile);
		this.dataSource = Preconditions.notNull(dataSource);
	}

	@Override
	public void onAttach() {
	}

	@Override
	public void refreshScreen() {
		app.getStages().popScreen(profile, screen.getFrame().reverse());
		super.refreshScreen();
	}

	@Override
	protected void onStateSet() {
		state.onSongSelected(dataSource.getSong());
		state.onPlayStatsSelected(dataSource.getCamera());
	}
}
