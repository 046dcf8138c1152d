/*
 * Builds a toast card for a collected track, with the song's remote image and localized name.
 * getBundle requests the same image so it can load before display. The toast closes itself and
 * cannot be dismissed by the user.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.song.library.SongLibraryTrack;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;

/** Toast showing a collected song library track. */
public class SongLibraryTrackItem extends BaseToast {
	private final SongLibraryTrack track;

	public SongLibraryTrackItem(SongLibraryTrack track) {
		this.track = Preconditions.checkNotNull(track);
	}

	@Override
	public Actor getActor() {
		return buildCard(new LayoutTable() {{
			e(new RemoteImage(track.getSong().getUrl(), true)).v(85);
		}}, new Label(Strings.localize(track.getSong().getName()), Style.createBoldLabelStyle(34, Style.BLACK_ALT), NewFontRenderer.Fitting.WRAP));
	}

	@Override
	public AssetBundle getBundle() {
		AssetBundle bundle = new AssetBundle();
		// Uses the same URL and flag as the RemoteImage built in getActor.
		bundle.add(RemoteImage.textureRequest(track.getSong().getUrl(), true));
		return bundle;
	}

	@Override
	public boolean isDismissible() {
		return false;
	}

	@Override
	public boolean isAutoDismiss() {
		return true;
	}

	@Override
	public String getId() {
		// Ids take the form collected:<track id>; for example track id 42 gives collected:42.
		return String.format("collected:%s", track.getId());
	}

	@Override
	public void setListener(Task listener) {
		// no-op
	}
}
