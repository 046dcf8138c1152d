package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.gacha.details.FeaturedMonster;
import com.quaderio.gacha.ui.GachaStamp;

/**
 * Holder of the look of the featured monster panel; written from its one subclass, GachaStampBanner
 * (registered as "screen.featured.monsters").
 */
public final class FeaturedMonsterPanel {

	private FeaturedMonsterPanel() {
	}

	/** Spacing and colors of the panel, plus the banner and loading bar it builds. */
	public abstract static class FeaturedMonsterConfig {
		public int spacing;
		public Color textColor;
		public Color accentColor;

		public abstract Actor createBanner(BattlerDefinition info, String text, FeaturedMonster featured, Array<GachaStamp.StampData> stamps);

		public abstract void addLoadingBar(LayoutTable t);
	}
}
