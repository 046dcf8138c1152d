/*
 * Loads sounds by resolving a resource to a file and creating a Sound from it, reporting each
 * allocation and each free to Allocations.listener. On iOS, paths ending in .ogg are remapped to
 * .m4a before lookup; other platforms use the path unchanged. The remapping is chosen once, in the
 * static initializer, and shared by all instances.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.audio.Sound;
import com.quaderio.app.AppUtils;
import com.quaderio.resources.ResourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SoundLoader implements AssetLoader<Sound, SoundLoader.SoundParams> {
    /**
     * Carries no data: all instances are equal and share one hash code.
     */
    public static class SoundParams {
        @Override
        public boolean equals(Object o) {
            return (o instanceof SoundParams);
        }

        @Override
        public int hashCode() {
            return SoundParams.class.hashCode();
        }
    }

    private static String sourceExtension;
    private static String targetExtension;
    private static boolean convertAudio;

    static {
        if (Gdx.b.getType() == Application.ApplicationType.iOS) {
            // On iOS, .ogg sounds are loaded from .m4a files instead.
            sourceExtension = ".ogg";
            targetExtension = ".m4a";
            convertAudio = true;
        } else {
            sourceExtension = null;
            targetExtension = null;
            convertAudio = false;
        }
    }

    public Sound loadSound(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Sound, SoundParams> descriptor) {
        String fileName = remapExtension(descriptor.getPath());

        final AbstractResourceProvider provider = App.getResourceManager().loadWithAction(fileName, ResourceManager.ResourceLocationFilter.ANY, action);
        if (provider == null) {
            throw new RuntimeException("ResourceProvider not found for " + descriptor);
        }

        final FileHandle file;
        try {
            // The provider is resolved to a file before the Sound is created; an IOException or a
            // null result both fail the load.
            file = ResourceFiles.resolveFile(provider);
        } catch (IOException localIOException) {
            throw new RuntimeException(localIOException);
        }
        if (file == null) {
            throw new RuntimeException("FileUtils#ensureFile failed " + descriptor);
        }

        Sound s = Gdx.c.newSound(file);
        // The file length is cast to int for the report.
        Allocations.listener.onAlloc("Sound", s, (int) file.length());
        return s;
    }

    @Override
    public void release(AssetDescriptor<Sound, SoundParams> descriptor, Sound res) {
        try {
            res.dispose();
        } catch (IllegalStateException error) {
            AppUtils.logNonFatal((Throwable) error);
        }
        Allocations.listener.onFree("Sound", res);
    }

    @Override
    public Sound load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<Sound, SoundParams> descriptor) {
        return loadSound(cache, action, descriptor);
    }

    public static String remapExtension(String f) {
        // convertAudio is checked first, so endsWith never sees the null sourceExtension of other
        // platforms. On iOS "sfx/hit.ogg" becomes "sfx/hit.m4a", with the builder sized to 11 - 4
        // + 4 = 11 characters.
        if (convertAudio && f.endsWith(sourceExtension)) {
            StringBuilder remapped = new StringBuilder(f.length() - sourceExtension.length() + targetExtension.length());
            remapped.append(f.substring(0, f.length() - sourceExtension.length())).append(targetExtension);
            return remapped.toString();
        }
        return f;
    }

    @Override
    public Set<AssetDescriptor<?, ?>> getDependencies(AssetDescriptor<Sound, SoundParams> descriptor) {
        return new HashSet<AssetDescriptor<?, ?>>();
    }
}
