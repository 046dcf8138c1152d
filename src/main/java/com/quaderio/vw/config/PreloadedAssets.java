/*
 * Builds an AssetBundle from the preloaded_assets config, where each entry gives a class name and
 * a file path. createBundle resolves the class, rewrites audio paths for iOS and pairs each asset
 * with the object createAsset returns for its type. Nothing is loaded at this point.
 */
package com.quaderio.vw.config;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.Gdx;
import com.quaderio.SoundLoader;
import com.quaderio.SvgLoader;
import com.quaderio.TextureLoader;
import com.quaderio.app.ConfigManager;
import com.quaderio.assets.AssetBundle;
import com.quaderio.svg.SvgImage;

/**
 * Interface for preloaded_assets.json.
 */
public class PreloadedAssets implements ConfigManager.ConfigProvider {
	private Array<ObjectMap<String, Object>> assets;

	/**
	 * Only Texture, SvgImage and Sound are supported; any other class throws
	 * UnsupportedOperationException, which aborts the whole bundle.
	 */
	private static Object createAsset(Class<?> type) {
		if (type == Texture.class) {
			return new TextureLoader();
		} else if (type == SvgImage.class) {
			return new SvgLoader(1f);
		} else if (type == Sound.class) {
			return new SoundLoader.SoundParams();
		} else {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Create a bundle of the configured assets that hasn't been loaded yet
	 */
	public AssetBundle createBundle() {
		final AssetBundle bundle = new AssetBundle();
		for (ObjectMap<String, Object> asset : assets) {
			String typeString = asset.i("type");
			if (typeString == null) {
				throw new RuntimeException("Type is null");
			}
			String path = asset.i("path");
			if (path == null) {
				throw new RuntimeException("Path is null");
			}

			try {
				// The type string must be a fully qualified class name; an unknown name is
				// rethrown as a RuntimeException.
				Class<?> type = Class.forName(typeString);
				// iOS uses .m4a instead of .ogg audio
				if (Gdx.app.getType() == Application.ApplicationType.iOS && path.endsWith(".ogg")) {
					// Cutting the last four characters swaps the extension; for example,
					// "sfx/click.ogg" becomes "sfx/click.m4a".
					path = path.substring(0, path.length() - 4) + ".m4a";
				}
				bundle.add(type, path, createAsset(type));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		return bundle;
	}

	@Override
	public String getPath() {
		return "preloaded_assets";
	}

	@Override
	public void onLoaded() {
	}
}
