/*
 * Configures the energy slider for the dance theme. loadAssets hands off to the static
 * loadTextures, which queues four slider textures. The constructor names three of them as the
 * dance, energy and arena textures and stores loadAtlasDrawables as sliderResource. The track and
 * fill nine-patches are therefore read from common.atlas only when that callback runs.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.EnergySlider;

public class DanceSliderAssets extends EnergySlider.SliderConfig {

	@Override
	public void loadAssets(final AssetBundle loader) {
		loadTextures(loader);
	}

	/**
	 * Static, so a bundle can be filled with these textures without creating a config.
	 */
	public static void loadTextures(AssetBundle loader) {
		loader.add(Texture.class, "ui/widgets/maxProgressEmpty.png", new TextureLoader());
		loader.add(Texture.class, "ui/widgets/danceSlider.png", new TextureLoader());
		loader.add(Texture.class, "ui/widgets/danceNormal.png", new TextureLoader());
		loader.add(Texture.class, "ui/widgets/danceEvent.png", new TextureLoader());
	}

	public DanceSliderAssets() {
		super();
		sliderResource = this::loadAtlasDrawables;

		danceTextureName = "ui/widgets/danceSlider.png";
		energyTextureName = "ui/widgets/danceNormal.png";
		arenaTextureName = "ui/widgets/danceEvent.png";
	}

	/**
	 * Fetches common.atlas from the asset manager once per drawable: emptyProgress becomes the
	 * track and smallProgressFull the fill.
	 */
	private void loadAtlasDrawables() {
		danceTrack = new NinePatchDrawable(((TextureAtlasAsset) App.getAssetManager().get("common.atlas")).findRegion("emptyProgress"));
		energyFill = new NinePatchDrawable(((TextureAtlasAsset) App.getAssetManager().get("common.atlas")).findRegion("smallProgressFull"));
	}
}
