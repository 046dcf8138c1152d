/*
 * Builds an image element from the "virtualworld.atlas" asset, looking up the region "icon_" plus
 * the icon name, so "star" becomes "icon_star". The actor is created lazily on first use and
 * cached, so every call returns the same widget. getWidth forces that creation in order to read
 * the image's preferred width. The color is applied only when the widget is first built, so
 * setColor has no effect once createActor or getWidth has run.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.AtlasRegionDrawable;
import com.badlogic.gdx.utils.GdxMap;
import com.badlogic.gdx.utils.Scaling;

/** An icon element found in the virtualworld.atlas. */
public class IconBuilder extends ElementBuilder {
	private ImageWidget icon;
	Color color = Color.WHITE;
	String iconName;

	public static IconBuilder fromMap(GdxMap<String, Object> map) {
		IconBuilder builder = new IconBuilder(null, map.i("id"));
		if (map.a("color"))
			builder.setColor(map.i("color"));
		return builder;
	}

	/**
	 * The name is required. Copying the color keeps this builder from holding the shared
	 * Color.WHITE constant.
	 */
	IconBuilder(IndicatorBuilder owner, String iconName) {
		super(owner);
		this.iconName = Preconditions.checkNotNull(iconName);
		this.color = new Color(this.color);
	}

	public IconBuilder setColor(Color color) {
		// Copied so that later changes to the caller's Color do not reach this builder.
		this.color = new Color(color);
		return this;
	}

	public IconBuilder setColor(String colorHex) {
		return setColor(Color.a(colorHex));
	}

	@Override
	public Actor createActor() {
		if (icon == null) {
			TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().get("virtualworld.atlas");
			TextureRegion sprite = atlas.findRegion("icon_" + iconName);
			AtlasRegionDrawable drawable = new AtlasRegionDrawable(sprite);
			icon = new ImageWidget(drawable);
			// Scaling.none keeps the region at its native size, which is what getWidth then
			// reports.
			icon.setScaling(Scaling.none);
			icon.setColor(color);
		}
		return icon;
	}

	@Override
	public int getWidth() {
		// Ensures icon exists before its width is read.
		createActor();
		return (int) icon.getPrefWidth();
	}
}
