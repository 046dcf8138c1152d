package com.quaderio;

/**
 * Holds a {@link ViewModelStore} that outlives its own re-creation.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
