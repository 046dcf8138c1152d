/*
 * Loads streamed Music for a path after remapping its extension, resolving the resource to a
 * FileHandle before handing it to libGDX audio. If creating the Music fails, the failure is
 * logged, the resource is looked up and resolved again, and creation is retried once. A second
 * failure yields a FallbackMusic instead of an exception. Every returned Music is reported to the
 * allocation listener, and unload disposes it and reports it again.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.quaderio.app.AppUtils;
import com.quaderio.audio.FallbackMusic;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class MusicLoader implements AssetLoader {

	/**
	 * All MusicKey instances are equal and hash alike, so the key carries nothing that tells one
	 * load from another.
	 */
	public static class MusicKey {
		@Override
		public boolean equals(Object obj) {
			return obj instanceof MusicKey;
		}

		@Override
		public int hashCode() {
			return MusicKey.class.hashCode();
		}
	}

	@Override
	public void release(AssetDescriptor arg0, Object arg1) {
		unload(arg0, (Music) arg1);
	}

	@Override
	public Object load(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor arg3) {
		return loadMusic(arg1, arg2, arg3);
	}

	public Music loadMusic(AssetLookup arg1, ResourceManager.ResourceFailureAction arg2, AssetDescriptor<Music, MusicKey> arg3) {
		final String relPath = SoundLoader.remapExtension(arg3.path());
		final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(relPath, ResourceManager.ResourceLocationFilter.ANY, arg2);
		if (provider == null)
			throw new RuntimeException("Cannot find fileName=" + relPath);

		final FileHandle f;
		// Failing to produce a file here is fatal, unlike the Music creation failures handled
		// below, which end in a fallback.
		try {
			f = ResourceFiles.resolveFile(provider);
		} catch (IOException e) {
			throw new RuntimeException("Failed to ensureFile " + arg3, e);
		}

		if (f == null)
			throw new RuntimeException("Cannot find resource, " + arg3 + " fileHandle=" + f);

		Music music;
		try {
			music = Gdx.audio.newMusic(f);
		} catch (GdxRuntimeException e) {
			AppUtils.logNonFatal((Throwable) e);
			// Try loading again
			final AbstractResourceProvider provider2 = App.getResourceManager().loadWithAction(relPath, ResourceManager.ResourceLocationFilter.ANY, arg2);
			try {
				final FileHandle f2 = ResourceFiles.resolveFile(provider2);
				try {
					music = Gdx.audio.newMusic(f2);
				} catch (GdxRuntimeException e2) {
					AppUtils.logNonFatal((Throwable) e2);
					music = new FallbackMusic();
				}
			} catch (IOException e2) {
				AppUtils.logNonFatal((Throwable) e2);
				music = new FallbackMusic();
			}
		}
		Allocations.listener.track("Music", music, 1);
		return music;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Set getDependencies(AssetDescriptor arg0) {
		return new HashSet<AssetDescriptor>();
	}

	public void unload(AssetDescriptor<Music, MusicKey> arg0, Music arg1) {
		arg1.dispose();
		Allocations.listener.track("Music", arg1);
	}
}
