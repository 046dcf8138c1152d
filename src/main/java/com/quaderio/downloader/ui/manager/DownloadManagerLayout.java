/*
 * Shows a download manager panel with a title, a pause/resume button, an error popup, a list of
 * song downloads with a "no downloads" label, and a close button. buildContent creates the widgets
 * and the DownloadListSource behind the CollectionView. The DownloadManagerController.Listener
 * callbacks then push song additions, removals, progress and pause state into that source and
 * rebuild the view. Those callbacks use fields that are assigned only in buildContent, so they
 * rely on it having run first. load registers the textures the panel and its state icons use.
 */
package com.quaderio.downloader.ui.manager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AffinityIcons;
import com.quaderio.AtlasLoaders;
import com.quaderio.DownloadListSource;
import com.quaderio.DownloadManagerController;
import com.quaderio.ErrorPopup;
import com.quaderio.LayoutTable;
import com.quaderio.BaseLayout;
import com.quaderio.SongDownloadInfo;
import com.quaderio.SkinAssets;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureLoader;
import com.quaderio.UiStyles;
import com.quaderio.ImageWidget;
import com.quaderio.app.ui.PopupButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.downloader.DownloadManager;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CollectionView;

import java.util.List;

public class DownloadManagerLayout extends BaseLayout implements DownloadManagerController.Listener {
	/**
	 * Each state pairs the icon path and label text that StateButton shows: ACTIVE offers pausing
	 * and PAUSED offers resuming.
	 */
	public enum DownloadManagerState {
		ACTIVE("ui/downloader/pause.png", Strings.pauseDownloads),
		PAUSED("ui/downloader/resume.png", Strings.resumeDownloads);

		public String icon;
		public String text;

		DownloadManagerState(String icon, String text) {
			this.icon = icon;
			this.text = text;
		}
	}

	private DownloadListSource source;
	private StateButton updateDownloads;
	private ErrorPopup errorTableWidget;
	private Label noDownloads;
	private CollectionView collectionView;
	private Button close;

	DownloadManagerLayout() {
	}

	@Override
	public void load(AssetBundle bundle) {
		// Both icon paths named by DownloadManagerState are registered here, next to the checkmark
		// and lock icons.
		bundle.add(Texture.class, "ui/downloader/checkmark.png", new TextureLoader());
		bundle.add(Texture.class, "ui/downloader/pause.png", new TextureLoader());
		bundle.add(Texture.class, "ui/downloader/locked.png", new TextureLoader());
		bundle.add(Texture.class, "ui/downloader/resume.png", new TextureLoader());

		bundle.add(TextureAtlasAsset.class, "common.atlas", new AtlasLoaders.AtlasLoader());
		bundle.add(Texture.class, "ui/common/lock.png", new TextureLoader());
		AffinityIcons.load(bundle);
	}

	/**
	 * Returns null until onActive or onPaused has called updateState, because the button starts
	 * with no state.
	 */
	public DownloadManagerState getDownloadState() {
		return this.updateDownloads.getState();
	}

	@Override
	public void onSongAdded(SongDownloadInfo song) {
		// Adding a song also rebuilds the whole view, whereas onSongProgress only updates the
		// source and does no rebuild.
		source.add(song);
		collectionView.rebuild();
		this.updateDownloads.f(!App.getManager(DownloadManager.class).isIncomplete());
	}

	@Override
	public void onSongRemoved(SongDownloadInfo song) {
		source.remove(song);
		collectionView.rebuild();
	}

	@Override
	public void onSongChanged(SongDownloadInfo song) {
		collectionView.rebuild();
	}

	@Override
	public void onSongProgress(SongDownloadInfo song, long progress) {
		source.updateProgress(song, progress);
	}

	@Override
	public void onSongsUpdated(List<SongDownloadInfo> songs) {
		// The current button state is passed so that rebuilt rows match the paused or active mode.
		// The label shows for a null or empty list: zero songs makes it visible, and three songs
		// hide it.
		source.setSongs(songs, this.updateDownloads.getState());
		collectionView.rebuild();
		noDownloads.setVisible(songs == null || songs.size() == 0);
	}

	@Override
	public void onActive() {
		// The button label, the source's state and the rebuilt list are changed together so that
		// rows and button agree.
		this.updateDownloads.updateState(DownloadManagerState.ACTIVE);
		this.source.setState(DownloadManagerState.ACTIVE);
		collectionView.rebuild();
	}

	@Override
	public void onPaused() {
		this.updateDownloads.updateState(DownloadManagerState.PAUSED);
		this.source.setState(DownloadManagerState.PAUSED);
		collectionView.rebuild();
	}

	@Override
	public void onSongError(SongDownloadInfo song) {
		// An error only animates the shared popup; the list is not rebuilt here.
		errorTableWidget.animateIn();
	}

	@Override
	public void buildContent(final LayoutTable root, final LayoutTable content) {
		// The double-brace initializer runs inside the constructor, so every widget field and
		// source are assigned before content.add returns and before the invalidate call below uses
		// collectionView.
		content.add(new LayoutTable() {{
			setTouchable(Touchable.enabled);
			setBackground(SkinAssets.tint(SkinAssets.white, Style.BLACK), false);

			add(new Label(Strings.downloadManagerTitle, UiStyles.simpleLabelStyle(36, UiStyles.white))).size(75).row();
			errorTableWidget = new ErrorPopup(Strings.downloadError);
			// The pause button and the error popup share one row sized 96.
			addAll(updateDownloads = new StateButton(), WidgetUtils.wrapWithPaddingEach(errorTableWidget.getRoot(), 115, 0, 0, 0)).fill().expand().size(96).row();
			collectionView = new CollectionView(source = new DownloadListSource());
			// The label and the list view share the centered row, and onSongsUpdated toggles the
			// label's visibility.
			addAll(noDownloads = new Label(Strings.noDownloads, Style.BODY_34, TextAlign.CENTER, NewFontRenderer.Fitting.FIT), collectionView.getView()).center().expand().row();
			// The field names close and updateDownloads match the OnClick ids handled by the
			// screen.
			add(close = PopupButton.create(PopupButton.PopupButtonType.FULL, Strings.close)).size(98).fill().bottom();
		}}).size(500, 700);
		collectionView.getView().invalidate();
	}

	@Override
	public void onRefresh() {

	}

	class StateButton extends Button {
		private DownloadManagerState state;
		private LayoutTable table;

		private StateButton() {
			super(SkinAssets.tint(SkinAssets.white, Style.NEAR_BLACK), SkinAssets.tint(SkinAssets.white, UiStyles.shadowLight));
			this.table = new LayoutTable();
			e(this.table);
		}

		private DownloadManagerState getState() {
			return this.state;
		}

		/**
		 * The inner table is cleared and refilled on each call, so switching state replaces the
		 * old label and icon instead of adding more.
		 */
		private void updateState(DownloadManagerState state) {
			this.state = state;
			table.clear();
			table.defaults().pad(10).space(10);
			table.add(new Label(state.text, UiStyles.simpleLabelStyle(32, UiStyles.white)));
			table.add(new ImageWidget(SkinAssets.loadDrawable(state.icon), Scaling.none));
		}
	}
}
