/*
 * Deserializes a JSON resource into the class given at construction, using libGDX's Json reader
 * over the provider's full text. A missing resource and a null parse result both throw a
 * RuntimeException that names the path. Release has nothing to free, and no dependencies are
 * declared.
 */
package com.quaderio;

import com.badlogic.gdx.utils.GdxJson;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class GdxJsonLoader<T> implements AssetLoader<T, Object> {
	/**
	 * Target class passed to fromJson, so one loader instance only ever produces this type.
	 */
	final Class<T> type;

	public GdxJsonLoader(Class<T> type) {
		this.type = type;
	}

	@Override
	public T load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<T, Object> arg3) {
		final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(arg3.path(), ResourceManager.ResourceLocationFilter.ANY, arg2);
		if (provider == null) {
			throw new RuntimeException("Provider not found " + arg3.path());
		}

		try (InputStream inputStream = provider.openStream()) {
			final T v = new GdxJson().fromJson(type, provider.readString());
			if (v == null) {
				throw new RuntimeException("Unable to load " + arg3.path());
			}
			return v;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void release(AssetDescriptor<T, Object> arg0, T arg1) { // Do nothing
	}

	@Override
	public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<T, Object> arg0) {
		return new HashSet<>();
	}
}
