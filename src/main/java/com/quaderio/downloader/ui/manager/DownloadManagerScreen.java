package com.quaderio.downloader.ui.manager;

import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.CollectionUtils;
import com.quaderio.DownloadManagerController;
import com.quaderio.TrackingManager;
import com.quaderio.ResumeTransition;
import com.quaderio.ScreenTransition;
import com.quaderio.Task;
import com.quaderio.debug.Log;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.controllers.ControllerScreen;
import com.quaderio.ui.utility.UtilityBar;
import com.quaderio.world.common.SongInfo;

import java.util.List;

@ScreenAnnotations.Standalone
@ScreenAnnotations.Fullscreen
@ScreenAnnotations.LayerBounds(minHeight = 0)
@ScreenAnnotations.Anchor
@ScreenAnnotations.Backable
@ScreenAnnotations.Fadeable(enabled = false)
@ScreenAnnotations.AppThemed(theme = UtilityBar.AppTheme.NONE)
public class DownloadManagerScreen extends ControllerScreen<DownloadManagerController, DownloadManagerController.Listener, DownloadManagerLayout> {
	/**
	 * Checks whether every song given by {@code songs} has been downloaded. If one isn't, the download manager screen
	 * is opened for the track ids of the songs.
	 *
	 * @param app   application instance
	 * @param songs the list of songs to ensure is fully downloaded
	 * @return true if all songs in the {@code songs} list are already ready, false otherwise.
	 */
	public static boolean ensureSongsReady(App app, final Array<SongInfo> songs) {
		// Unlike ensureIdsReady, this passes the track ids on to the screen, so the controller
		// gets the requested list.
		Log.logVerboseFormat("Ensuring the following are ready: %s", songs.a(", "));
		DownloadManager dm = app.getManager(DownloadManager.class);
		Array<String> trackIds = songs.a(SongInfo::getTrackId);
		// Ready means every track id has local state COMPLETE; an empty array counts as ready.
		boolean ready = !(trackIds.a(dm::getState).l().anyMatch(state -> state != DownloadManager.DownloadState.COMPLETE));
		if (!ready) {
			List<String> list = CollectionUtils.toList(songs.a(SongInfo::getTrackId));
			DownloadManagerScreen s = new DownloadManagerScreen(list);
			app.getStages().push(null, s).show();
			return false;
		}
		return true;
	}

	/**
	 * Checks whether every id given by {@code ids} has been downloaded. If one isn't, the download manager screen is opened.
	 *
	 * @param app application instance
	 * @param ids the list of ids to ensure is fully downloaded
	 * @return true if all ids in the {@code ids} list are already ready, false otherwise.
	 */
	public static boolean ensureIdsReady(App app, Array<String> ids) {
		DownloadManager dm = app.getManager(DownloadManager.class);
		// An empty ids array is ready; the screen opened here receives no id list.
		boolean ready = !(ids.a(dm::getState).l().anyMatch(state -> state != DownloadManager.DownloadState.COMPLETE));
		if (!ready) {
			DownloadManagerScreen s = new DownloadManagerScreen();
			app.getStages().push(null, s).show();
			return false;
		}
		return true;
	}

	public DownloadManagerScreen(List<String> l) {
		super(new DownloadManagerController(App.app(), l), new DownloadManagerLayout());
	}

	public DownloadManagerScreen() {
		// A null list is forwarded to the controller as-is.
		this(null);
	}

	@Override
	public ScreenTransition createFrame() {
		return new ResumeTransition();
	}

	@Override
	public Task getBackHandler() {
		return this.controller::onClose;
	}

	@ScreenAnnotations.OnClick(id = "close")
	private void onDone() {
		controller.onClose();
	}

	@ScreenAnnotations.OnClick(id = "updateDownloads")
	private void togglePause() {
		// Pausing or resuming does nothing once all downloads are complete.
		if (App.getManager(DownloadManager.class).isIncomplete()) {
			// The button shows the current state, so a tap flips it: ACTIVE disables the manager,
			// PAUSED enables it.
			switch (this.layout.getDownloadState()) {
				case ACTIVE:
					TrackingManager.track("song_dl,pause");
					App.getManager(DownloadManager.class).setEnabled(false);
					break;
				case PAUSED:
					TrackingManager.track("song_dl,resume");
					App.getManager(DownloadManager.class).setEnabled(true);
					break;
				default:
					throw new IllegalStateException("State not handled: ");
			}
		}
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void create() {
		super.create();
	}
}
