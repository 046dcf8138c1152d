package com.quaderio;

import com.quaderio.resources.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives a resource as a plain file, copying it into the file cache when it is not one already.
 */
public final class ResourceFiles {
    private static final String CACHE_DIR = "files/cache/";

    private ResourceFiles() {
    }

    /** The file that a resource is copied to. */
    public static File cacheFileFor(final AbstractResourceProvider provider) {
        return ResourceManager.resolveAsset(CACHE_DIR + provider.getPath()).getFile();
    }

    /** Copies the resource into the cache and returns the copy. */
    public static File copyToCache(final AbstractResourceProvider provider) throws IOException {
        final File target = cacheFileFor(provider);
        final File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        final File temp = new File(target.getPath() + ".tmp");
        try (InputStream in = provider.openStream(); OutputStream out = new FileOutputStream(temp)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Cannot move " + temp + " to " + target);
        }
        return target;
    }

    /**
     * The resource as a file: a file resource as it is, any other one from the cache.
     */
    public static FileHandle resolveFile(final AbstractResourceProvider provider) throws IOException {
        if (provider instanceof FileResourceProvider) {
            return ((FileResourceProvider) provider).file;
        }
        File file = cacheFileFor(provider);
        if (!file.exists()) {
            file = copyToCache(provider);
        }
        return FileHandle.fromFile(file);
    }
}
