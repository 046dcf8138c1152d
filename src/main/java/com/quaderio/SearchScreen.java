/*
 * Lays out the search screen: load queues the search bar textures and the results panel assets,
 * and buildContent then places a titled back button, the search bar and the results panel below
 * it. Layout settings come from one static config shared by every instance.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widget.SearchBar;

/**
 * Screen with a search bar and the search results.
 */
public class SearchScreen extends BaseDetailScreen {
	/**
	 * Created on the first build and then reused by all later screens.
	 */
	private static SearchLayoutConfig layoutConfig;

	/**
	 * The back button
	 */
	Button close;

	/**
	 * The panel that displays the search results.
	 */
	ResultsPanel list;

	/**
	 * The search bar
	 */
	SearchBar searchBar;

	@Override
	public void load(final AssetBundle bundle) {
		super.load(bundle);

		SearchBar.preloadTextures(bundle);
		bundle.addAll(ResultsPanel.createAssets());
	}

	@Override
	public void buildContent(LayoutTable top, LayoutTable content) {
		// Title and close button
		WidgetUtils.addTitleLabel(top, skin, Strings.cDY, this.close = createBackButton(), null);
		if (layoutConfig == null) {
			layoutConfig = new SearchLayoutConfig();
		}
		// The top decorator runs before the search bar and again before the results panel; by
		// default it is null.
		Action.Functions.accept(layoutConfig.topDecorator, content);

		// Search panel
		content.e(this.searchBar = new SearchBar(layoutConfig.searchBarConfig)).d().g();

		// Results panel
		Action.Functions.accept(layoutConfig.topDecorator, content);
		content.aG();
		content.e((this.list = new ResultsPanel(layoutConfig)).getRoot()).c().f();
	}

	/**
	 * Defaults for the screen and the results panel, whose empty label uses emptyStyle; each
	 * config gets its own new SearchBarConfig.
	 */
	public static class SearchLayoutConfig {
		public Action.Consumer1<LayoutTable> topDecorator = null;
		public Color backgroundColor = Color.WHITE;
		public Color accentColor = SkinAssets.Colors.gray247Color;
		public Action.Consumer1<LayoutTable> bottomDecorator = WidgetUtils::addWhiteDivider;
		public LabelStyle subtitleStyle;
		public LabelStyle messageStyle;
		public LabelStyle emptyStyle;
		public LabelStyle countStyle;

		public SearchBar.SearchBarConfig searchBarConfig;

		public SearchLayoutConfig() {
			subtitleStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
			messageStyle = SkinAssets.LabelStyles.mediumBoldGrayLabel;
			emptyStyle = SkinAssets.LabelStyles.mediumBoldRedBrightLabel;
			countStyle = SkinAssets.LabelStyles.smallGrayLabel;
			searchBarConfig = new SearchBar.SearchBarConfig();
		}
	}
}
