/*
 * Builds the search results panel: a scrolling table, a loading indicator and an empty-results
 * label are stacked in one cell, so they overlap in the same area.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.screen.StageScreen;
import com.quaderio.ui.util.WidgetUtils;

/**
 * A panel that displays the search results.
 */
class ResultsPanel {
	private final LayoutTable root, scrollContent, loadingIndicator, emptyLabel;
	private SearchScreen.SearchLayoutConfig config;

	/**
	 * Assets for the panel; SearchScreen adds them to its bundle in load, before the panel is
	 * built.
	 */
	public static AssetBundle createAssets() {
		final AssetBundle b = new AssetBundle();
		b.add(Texture.class, "ui/common/rightArrow.png", new TextureLoader());
		return b;
	}

	public ResultsPanel(final SearchScreen.SearchLayoutConfig layoutConfig) {
		config = layoutConfig;
		// A null config falls back to the default layout, which supplies the empty label's style.
		if (config == null) {
			config = new SearchScreen.SearchLayoutConfig();
		}

		root = new Table();

		final StackTable stack = new StackTable();

		scrollContent = new Table();
		final ActorContainer scroll = new ActorContainer(scrollContent);
		scroll.setShadow(SkinAssets.skin.d("scrollShadow"));
		stack.e(scroll);

		loadingIndicator = StageScreen.wrapWithBackground(StageScreen.createLoadingIndicator());
		stack.e(loadingIndicator);

		emptyLabel = WidgetUtils.wrapActor(new Label(Strings.coO, config.emptyStyle));
		stack.e(emptyLabel);

		root.e(stack).c().f();
	}

	public Actor getRoot() {
		return root;
	}
}
