package com.quaderio;

import com.quaderio.resources.ResourceManager;

/**
 * Maps resource paths to providers. locate returns null when the path is not handled here.
 */
public interface ResourceLocator {
    /** Returns a resource provider if the resource exists somewhere. */
    AbstractResourceProvider locate(String path, ResourceManager.ResourceFailureAction failureAction);

    /** Returns the location filter of this locator. */
    ResourceManager.ResourceLocationFilter getFilter();

    /** Returns true if the file/resource exists */
    boolean exists(String path);

    /** Removes any cached values */
    void clear();

    /** Invalidates a given value */
    void invalidate(String path);
}
