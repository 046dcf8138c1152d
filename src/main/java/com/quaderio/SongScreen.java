/*
 * Declares what the song intro view offers its controller: wave, album, artist and title setters,
 * plus show and a hide that takes a completion action.
 */
package com.quaderio;

import com.quaderio.dance.app.Affinity;

public interface SongScreen extends ControllerBase.ControllerState {
	void setWave(int waveNumber, int waveTotal);

	void setAlbum(Affinity targetAffinity, String coverUrl);

	void hide(Action onHide);

	void setArtist(String value);

	void setSongTitle(String value);

	void show();
}
