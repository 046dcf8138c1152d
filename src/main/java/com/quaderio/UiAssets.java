/*
 * Static access to the shared UI skin and atlas. createSkinBundle declares skin.json for loading,
 * and the getters look assets up by fixed name through App.getAssetManager().
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.LabelStyle;

public class UiAssets {
	public static AssetBundle createSkinBundle() {
		final AssetBundle bundle = new AssetBundle();
		bundle.add(Skin.class, "skin.json", new SkinLoader.SkinParams());
		return bundle;
	}

	public static LabelStyle getLabelStyle(final String name) {
		return getSkin().a(name, LabelStyle.class);
	}

	public static Skin getSkin() {
		return App.getAssetManager().getAsset(Skin.class, "skin.json");
	}

	public static TextureAtlasAsset getUiAtlas() {
		return App.getAssetManager().getAsset(TextureAtlasAsset.class, "ui.atlas");
	}

	/**
	 * ui.atlas is not part of the bundle that createSkinBundle builds.
	 */
	public static TextureRegion getUiRegion(String name) {
		return getUiAtlas().f(name);
	}
}
