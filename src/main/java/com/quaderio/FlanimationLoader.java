/*
 * Loads Flanimation assets from resource paths. JSON files are parsed with the project's Json
 * reader and then initialized, and every other file is read as gzip-compressed Kryo data. The
 * generic AssetLoader entry points cast their arguments and forward them to loadFlanimation and
 * unload. The loader declares no dependencies, and Kryo instances are shared between loads through
 * a pool.
 */
package com.quaderio;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.resources.ResourceManager;
import com.quaderio.util.Json;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class FlanimationLoader implements AssetLoader {
	/**
	 * Kryo instances are not thread safe, so each binary load borrows its own instance from this
	 * pool and hands it back in the finally block, whether the read succeeds or throws.
	 */
	private final Pool<Kryo> kryoPool = new Pool.PoolBuilder<>(Kryo::new);

	@Override
	public void release(AssetDescriptor arg0, Object arg1) {
		unload(arg0, (Flanimation) arg1);
	}

	@Override
	public Object load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return loadFlanimation(arg1, arg2, arg3);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Set getDependencies(AssetDescriptor arg0) {
		return new HashSet<AssetDescriptor>();
	}

	public Flanimation loadFlanimation(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<Flanimation, FlanimationKey> arg3) {
		String path = arg3.path();
		AbstractResourceProvider provider = App.getResourceManager().loadWithAction(path, ResourceManager.ResourceLocationFilter.ANY, arg2);

		if (provider == null) {
			throw new RuntimeException("Could not find Flanimation fileName=" + path);
		}

		// The extension alone picks the format: "walk.json" takes this JSON branch, while
		// "walk.bin" or any other name falls through to the Kryo branch below, which needs a
		// pooled Kryo.
		if (path.endsWith(".json")) {
			try (InputStream inputStream = provider.openStream()) {
				Flanimation flanimation = new Json().fromStream(Flanimation.class, inputStream);
				flanimation.initialize();
				return flanimation;
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}

		final Kryo kryo = kryoPool.obtain();
		try (InputStream inputStream = new GZIPInputStream(provider.openStream())) {
			try (Input input = new Input(inputStream)) {
				return kryo.readObject(input, Flanimation.class);
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex + " fileName=" + path);
		} finally {
			kryoPool.free(kryo);
		}
	}

	public void unload(AssetDescriptor<Flanimation, FlanimationKey> arg0, Flanimation arg1) {
	}

	/**
	 * Every FlanimationKey equals every other and all of them share one hash code, so the key
	 * holds no data that could tell two instances apart.
	 */
	public static class FlanimationKey {
		@Override
		public boolean equals(Object obj) {
			return obj instanceof FlanimationKey;
		}

		@Override
		public int hashCode() {
			return FlanimationKey.class.hashCode();
		}
	}
}
