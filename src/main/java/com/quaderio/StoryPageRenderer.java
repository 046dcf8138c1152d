/*
 * Base for page renderers: each gets the host App once and fills a StoryPageController's fields in
 * render.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;

public abstract class StoryPageRenderer {
	protected App host;

	public StoryPageRenderer(App host) {
		this.host = Preconditions.c(host);
	}

	public abstract void render(StoryPageController data, int index);

	public static void loadAssets(AssetBundle assets) {
	}
}
