package com.quaderio;

/**
 * Base for objects backed by a native resource
 */
public abstract class NativeResource {
    /**
     * pointer to the native resource
     */
    protected long nPtr;

    /**
     * Releases the native resource behind nPtr.
     */
    public abstract void destroy();
}
