/*
 * Resolves a path through Gdx.d.d and returns a FileResourceProvider only when the resulting
 * handle reports that it exists, otherwise null. exists() is a locate() call checked for null, so
 * each check builds and discards a provider. Nothing is cached, so clear and invalidate have
 * nothing to do.
 */
package com.quaderio;

import com.badlogic.gdx.Gdx;
import com.quaderio.resources.ResourceManager;

public class DefaultResourceLocator implements ResourceLocator {
    @Override
    public boolean exists(String path) {
        return locate(path, ResourceManager.ResourceFailureAction.DEFAULT) != null;
    }

    @Override
    public ResourceManager.ResourceLocationFilter getFilter() {
        return ResourceManager.ResourceLocationFilter.INTERNAL;
    }

    @Override
    public AbstractResourceProvider locate(String path, ResourceManager.ResourceFailureAction failureAction) {
        final FileHandle file = Gdx.d.d(path);
        if (file.exists()) {
            return new FileResourceProvider(file);
        }
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public void invalidate(String path) {
    }
}
