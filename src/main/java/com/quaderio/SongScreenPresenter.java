package com.quaderio;

import com.quaderio.dance.app.Affinity;

public class SongScreenPresenter extends ControllerBase<SongScreen> {
	public static class Model {
		public String songTitle;
		public String artist;
		public Action onHide;
		public int waveNumber;
		public int waveTotal;
		public String albumPath;
		public Affinity affinity;
	}

	private Model data;

	public SongScreenPresenter(Model data) {
		this.data = data;
	}

	/**
	 * Dismiss plays the view's hide animation and runs onHide once it has finished.
	 */
	public void dismiss() {
		if (state != null) {
			state.hide(() -> Action.Dispatcher.run(data.onHide));
		}
	}

	public void show() {
		if (state != null) {
			// Refreshes the content, then plays the view's show animation.
			refreshScreen();
			state.show();
		} else {
			refreshScreen();
		}
	}

	@Override
	public void onAttach() {
		if (state != null) {
			state.setWave(data.waveNumber, data.waveTotal);
			state.setAlbum(data.affinity, data.albumPath);
			state.setSongTitle(data.songTitle);
			state.setArtist(data.artist);
		}
	}
}
