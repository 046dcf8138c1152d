/*
 * Renders a video page. It builds a VideoSource for the page URL and a VideoPlayerScreen over it,
 * then registers the player, the controller's listener and the music-video overlay as source
 * listeners. The overlay exists here because getContent builds it before the renderer runs.
 * Storing the player in videoView lets the controller's play, pause and mute methods drive it.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;

public class StoryVideoPageRenderer extends StoryPageRenderer {
	public StoryVideoPageRenderer(App host) {
		super(host);

	}

	@Override
	public void render(StoryPageController data, int index) {
		VideoSource source = new VideoSource(data.page.getVideoUrl(), data.page.isBlocking() || data.page.getNewsId() != null);
		source.setIndex(index);
		VideoPlayerScreen player = new VideoPlayerScreen((host != null) ? host : App.getInstance(), source);
		source.addListener(player);
		source.addListener(data.listener);
		if(data.musicVideoView != null)
			source.addListener(data.musicVideoView);
		data.videoView = player;
		data.pageBody.a();
		data.pageBody.e(player).c().f();
	}

	public static void loadVideoAssets(AssetBundle assets) {
		VideoPlayerScreen.loadAssets(assets);
	}
}
