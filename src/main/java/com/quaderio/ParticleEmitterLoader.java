/*
 * Builds a libGDX ParticleEmitter from a text emitter definition and gives it a sprite made from a
 * separately loaded texture. getDependencies declares that texture as a Texture asset at the
 * params' imagePath, loaded by TextureLoader, and loadEmitter then fetches it from the lookup
 * under the same path. Unloading frees nothing itself, since the texture is its own asset.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.quaderio.resources.ResourceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class ParticleEmitterLoader implements AssetLoader {

	public static class ParticleEmitterParams {
		public final String imagePath;

		public ParticleEmitterParams(String imagePath) {
			this.imagePath = imagePath;
		}
	}

	@Override
	public void release(AssetDescriptor arg0, Object arg1) {
		unload(arg0, (ParticleEmitter) arg1);
	}

	@Override
	public Object load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return loadEmitter(arg1, arg2, arg3);
	}

	public ParticleEmitter loadEmitter(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<ParticleEmitter, ParticleEmitterParams> arg3) {
		final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(arg3.path(), ResourceManager.ResourceLocationFilter.ANY, arg2);
		if (provider == null) {
			throw new RuntimeException("Could not find emitter " + arg3);
		}

		try (InputStream is = provider.openStream()) {
			// InputStreamReader without a charset argument decodes the definition with the
			// platform default charset.
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

				ParticleEmitter e = new ParticleEmitter(reader);
				// This lookup uses the same imagePath that getDependencies declared, so the
				// texture is that declared dependency.
				final Texture texture = arg1.get(Texture.class, arg3.params().imagePath);
				Sprite sprite = new Sprite(texture);
				e.setSprite(sprite);
				is.close();
				return e;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Set getDependencies(final AssetDescriptor arg0) {
		final Set set = new HashSet();
		final String imagePath = ((ParticleEmitterParams) arg0.params()).imagePath;
		// A null imagePath fails while dependencies are gathered, before any emitter file is read.
		if (imagePath == null)
			throw new RuntimeException("imagePath is null");
		set.add(new AssetDescriptor<>(Texture.class, imagePath, new TextureLoader()));
		return set;
	}

	public void unload(AssetDescriptor<ParticleEmitter, ParticleEmitterParams> arg0, ParticleEmitter arg1) { // Do nothing
	}

}
