/*
 * Packs a set of image resources into one PackedAtlas and returns the built result. Each path is
 * read and decoded into a Pixmap on the calling thread, added under its name without the .png
 * suffix, and disposed right away. The build itself runs in a block posted to the GL context, and
 * a promise carries its result or failure back to the loading thread. Unloading disposes the
 * result.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class TextureAtlasLoader implements AssetLoader {

	@Override
	public void release(AssetDescriptor arg0, Object arg1) {
		unload(arg0, (PackedAtlas.Result) arg1);
	}

	@Override
	public Object load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return loadAtlas(arg1, arg2, arg3);
	}

	public PackedAtlas.Result loadAtlas(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<PackedAtlas.Result, TextureAtlasParams> arg3) {
		if (arg3.params().paths.size() == 0)
			throw new RuntimeException("There are no paths, fileName=" + arg3);
		final PackedAtlas atlas = new PackedAtlas(arg3.params().width, arg3.params().height, arg3.params().format, 2, true);
		for (final String p : arg3.params().paths) {
			final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(p, ResourceManager.ResourceLocationFilter.ANY, arg2);
			if (provider == null) {
				throw new RuntimeException("Cannot find " + p);
			}

			final Pixmap pixmap;
			try {
				final byte[] providerBytes = provider.readBytes();
				// Reports the encoded file size, not the size of the decoded pixels.
				Allocations.listener.track("PackedTextureAtlasLoader", providerBytes.length);
				pixmap = new Pixmap(providerBytes, 0, providerBytes.length);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}

			atlas.addPixmap(stripPngExtension(p), pixmap);
			pixmap.dispose();
		}
		// The posted block sets the built atlas or fails the promise with the RuntimeException,
		// and result.get hands that outcome back to this thread.
		final Futures.Promise<PackedAtlas.Result> result = new Futures.Promise<>();
		App.getGlContext().post(() -> {
			try {
				result.set(atlas.build(arg3.params().minFilter, arg3.params().magFilter, arg3.params().premultiplied));
			} catch (RuntimeException e) {
				result.fail(e);
			}
			Gdx.gl.glFlush();
		});
		return result.get();
	}

	/**
	 * Case-sensitive: "ui/star.png" becomes "ui/star", while "ui/star.PNG" and "ui/star" are kept
	 * as given.
	 */
	private static String stripPngExtension(final String s) {
		if (s.endsWith(".png")) {
			return s.substring(0, s.length() - ".png".length());
		}
		return s;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Set getDependencies(AssetDescriptor arg0) {
		return new HashSet<AssetDescriptor>();
	}

	public void unload(AssetDescriptor<PackedAtlas.Result, TextureAtlasParams> arg0, PackedAtlas.Result arg1) {
		arg1.dispose();
	}

	/**
	 * Filters default to Linear and premultiplied to false. These fields are package-private, so
	 * only code in this package can change them after construction.
	 */
	public static class TextureAtlasParams {
		/**
		 * A HashSet, so a path given twice is packed once and iteration order does not follow the
		 * order given.
		 */
		final Set<String> paths = new HashSet<>();
		Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
		Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
		final int width;
		final int height;
		final Pixmap.Format format;
		boolean premultiplied;

		public TextureAtlasParams(final Pixmap.Format format, int width, int height, String... paths) {
			if (width <= 0 || height <= 0)
				throw new IllegalArgumentException("Width and height must be positive");
			// The format is an enum constant, so it is stored as given.
			this.format = format;
			this.width = width;
			this.height = height;
			for (final String path : paths) {
				this.paths.add(path);
			}
		}

		public void addPath(String path) {
			paths.add(path);
		}
	}
}
