/*
 * Holds one story page and builds its actor tree lazily. The tree is a black background with a
 * stack: the page body, then either a title banner and button overlay or a music-video overlay.
 * Next, the renderer that StoryPageContentManager returns for the page fills pageBody. Renderers
 * write back into the package-private fields, such as videoView and advanceReady, and the video
 * methods act on what they set. On video pages, content must be built through getContent or
 * preloadVideo before onShow, pauseVideo or playVideo run, since those use videoView whenever the
 * page has video.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.debug.Log;
import com.quaderio.story.Story.StoryPage;
import com.quaderio.story.Story.StoryPage.StoryButton;
import com.quaderio.story.Story.StoryPage.StoryContentType;
import com.quaderio.story.page.StoryPageContentManager;

public class StoryPageController implements StoryPageView {
	public static class Holder extends ScreenModel<StoryPageView> {
	}

	public static void loadAssets(AssetBundle assets) {
		StoryPageContentManager.loadAssets(assets);
	}

	private final Task closeAction;
	private StoryPageContentManager contentManager;
	private final Task downAction;
	private final Task.Consumer1<StoryButton> buttonHandler;

	/**
	 * Set by a renderer once its content has loaded or failed. For pages without video, playVideo
	 * runs onAdvance only after this is true.
	 */
	boolean advanceReady;
	final StoryPage page;
	final Task onAdvance;
	final NativeVideoPlayer.PlayerListener listener;
	/**
	 * Assigned by a renderer during getContent. It stays null when the renderer creates no player.
	 */
	VideoPlayerScreen videoView;
	LayoutTable contentView;
	LayoutTable pageBody;
	StoryMusicVideoView musicVideoView;
	private final int index;

	public StoryPageController(App host, StoryPage page, Task closeAction, Task downAction,
			Task.Consumer1<StoryButton> buttonHandler, NativeVideoPlayer.PlayerListener listener, Task onAdvance,
			int index) {
		// The manager lookup is checked with Preconditions.c, so the app must have a StoryPageContentManager
		// registered before controllers are built.
		contentManager = Preconditions.c(Preconditions.c(host).findManager(StoryPageContentManager.class));
		this.page = Preconditions.c(page);
		this.closeAction = closeAction;
		this.downAction = Preconditions.c(downAction);
		this.buttonHandler = Preconditions.c(buttonHandler);
		this.listener = listener;
		this.onAdvance = onAdvance;
		this.index = index;
	}

	@Override
	public void onShow() {
		// The video is paused before it is unmuted, and starting it is left to playVideo.
		pauseVideo();
		if (page.hasVideo()) {
			videoView.setMuted(false);
		}
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public Actor getContent() {
		// The table is built once and cached, so the renderer runs at most once per controller.
		if (contentView == null) {
			contentView = new LayoutTable() {
				{
					a(SkinAssets.tint(SkinAssets.white, Style.BLACK));

					Stack stack = new Stack();

					{
						LayoutTable tab = new LayoutTable();

						pageBody = tab;
						stack.e(pageBody);
					}

					if (page.getContentType() != StoryContentType.MUSIC_VIDEO) {
						stack.e(new StoryTitleBanner(page.getTitle()));
						stack.e(new StoryButtonsView(page, downAction, buttonHandler, closeAction));
					} else {
						musicVideoView = new StoryMusicVideoView(page);
						stack.e(musicVideoView);
					}

					e(stack).c().f();
				}
			};

			// This runs after contentView is assigned because renderers write into contentView and
			// pageBody. When no renderer is found, pageBody stays as it was created.
			StoryPageRenderer renderer = contentManager.getContent(page);
			if (renderer != null) {
				renderer.render(this, index);
			}
		}
		return contentView;
	}

	@Override
	public void setContent(Actor actor) {
		throw new UnsupportedOperationException();
	}

	public void fadeInMusicVideo() {
		if (musicVideoView != null)
			musicVideoView.fadeIn();
	}

	public void pauseVideo() {
		if (page.hasVideo()) {
			Log.logVerboseObject("Pausing video widget");
			videoView.pause();
		}
	}

	public void playVideo() {
		if (page.hasVideo()) {
			Log.logVerboseFormat("Starting video widget, url=%s", page.getVideoUrl());
			// A paused player is rewound before it resumes, so a page shown again plays from its
			// start. Any other state goes through start(true).
			if (videoView.isPaused()) {
				videoView.getPlayer().rewind();
				videoView.resume();
			} else {
				videoView.start(true);
			}
		} else if (advanceReady) {
			Task.Functions.run(onAdvance);
		}
	}

	public void preloadVideo() {
		// Calling getContent ensures the renderer has run and videoView is set. An uninitialized
		// player is stopped and restarted with start(false), and every path ends in pause().
		getContent();
		if (videoView != null) {
			Log.logVerboseFormat("preloading video %s", page.getVideoUrl());
			if (!videoView.getPlayer().isInitialized()) {
				videoView.stop();
				videoView.start(false);
			}
			videoView.pause();
		}
	}

	public void setVideoMuted(boolean mute) {
		if (videoView != null) {
			videoView.setMuted(mute);
		}
	}

	public void fadeOutMusicVideo() {
		if (musicVideoView != null)
			musicVideoView.fadeOut();
	}

	public void resetVideo() {
		if (videoView != null)
			videoView.stop();
	}

	@Override
	public void onDispose() {
		if (videoView != null)
			videoView.setMuted(true);
	}
}
