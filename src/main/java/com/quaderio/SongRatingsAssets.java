/*
 * Queues songRatings.atlas on the given bundle for loading.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;

public class SongRatingsAssets {
	public static void registerAssets(AssetBundle assets) {
		assets.add(TextureAtlasAsset.class, "songRatings.atlas", new AtlasLoaders.AtlasLoader());
	}
}
