/*
 * Builds rarity actors from a RankInfo and the rarity atlas that loadAssets registers. One builder
 * gives a centered label followed by one star image per star count. The other gives a single badge
 * image fitted to its cell.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

public class RarityWidgets {
	public static void loadAssets(AssetBundle bundle) {
		bundle.add(TextureAtlasAsset.class, "rarity.atlas", new AtlasLoaders.AtlasLoader());
	}

	public static Actor rarityStars(final RankInfo rank) {
		return new Table() {{
			Label label = new Label(rank.getLabel(), UiStyles.labelStyleAlt(26, UiStyles.white));
			label.setFitting(NewFontRenderer.Fitting.FIT);
			label.setAlign(TextAlign.CENTER);
			e(label).o(4).r(5);
			for(int i = 0; i < rank.getStarCount(); i++) {
				e(new Image(App.getAssetManager().getAsset(TextureAtlasAsset.class, "rarity.atlas").f("star"))).l(-2).m(2);
			}
		}};
	}

	public static Actor rarityBadge(final RankInfo rank, final boolean partial, final boolean disable) {
		return new Table() {{
			// The region name is a prefix plus the rank key: "event" when partial, else "disable"
			// when disable, else no prefix. So partial wins when both are true.
			String prefix = partial ? "event": disable ? "disable" : "";
			AtlasRegion region = App.getAssetManager().getAsset(TextureAtlasAsset.class, "rarity.atlas").f(prefix + rank.getKey());
			Image image = new Image(region);
			image.a(Scaling.fit);
			e(image).c().a();
		}};
	}
}
