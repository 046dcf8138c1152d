/*
 * Screen that builds the standard utility bar through its parent class, then swaps in its own bar
 * layout.
 */
package com.quaderio.ui.utility;

import com.quaderio.App;
import com.quaderio.MonsterData;
import com.quaderio.UtilityBarLayout;

public class MonstersUtilityBarScreen extends UtilityBarScreen {
	private final UtilityBarLayout layout;
	private final MonsterData config;

	public MonstersUtilityBarScreen(boolean embedded, UtilityBarLayout layout) {
		this(embedded, layout, null);
	}

	public MonstersUtilityBarScreen(boolean embedded, UtilityBarLayout layout, MonsterData config) {
		super(embedded);
		this.layout = layout;
		this.config = config;
	}

	@Override
	public void initContent() {
		super.initContent();
		// This runs after super.initContent, so it replaces the separator-only layout that the
		// parent installs. A null layout falls back to the registered default.
		utilityBar.setLayout(layout != null ? layout : (UtilityBarLayout) App.getDefinitions().call("utility.bar.layout.default"));
	}
}
