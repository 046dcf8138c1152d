package com.quaderio;

import com.quaderio.resources.ResourceManager;

/**
 * Finds resources among the files that the app keeps in its external folder, under a prefix (a
 * resolution folder such as "640/") or, with a null prefix, at the path itself.
 */
public class PathResourceLocator implements ResourceLocator {
    private final App app;
    private final String prefix;

    public PathResourceLocator(App app, String prefix) {
        this.app = app;
        this.prefix = prefix == null ? "" : prefix;
    }

    private FileHandle resolve(String path) {
        return app.getFiles().a(App.getExternalPath() + prefix + path);
    }

    @Override
    public AbstractResourceProvider locate(String path, ResourceManager.ResourceFailureAction failureAction) {
        final FileHandle file = resolve(path);
        if (file.exists()) {
            return new FileResourceProvider(file, prefix + path);
        }
        return null;
    }

    @Override
    public ResourceManager.ResourceLocationFilter getFilter() {
        return ResourceManager.ResourceLocationFilter.EXTERNAL;
    }

    @Override
    public boolean exists(String path) {
        return resolve(path).exists();
    }

    @Override
    public void clear() {
    }

    @Override
    public void invalidate(String path) {
    }
}
