package com.quaderio;

import com.quaderio.assets.manager.AssetOperation;

import java.util.Set;

/**
 * Tests asset dependencies for loadability.
 */
public class DependencyChecker {
    private final AssetContext context;

    /**
     * Creates a dependency checker with the given {@code context}.
     */
    public DependencyChecker(AssetContext context) {
        this.context = Preconditions.notNull(context);
    }

    /**
     * Tests whether the provided {@code op}'s asset is loadable or not based on its dependencies.
     */
    public boolean isLoadable(AssetOperation op) throws IllegalStateException {
        // Unloads never wait for dependencies.
        if (op.getAction() == AssetOperation.AssetOperationAction.UNLOAD) {
            return true;
        }

        final AssetDescriptor<?, ?> asset = op.getAsset();
        final ResourceRegistry ar = context.getResourceRegistry();
        final LockManager lockManager = context.getLockManager();
        // The read lock stops the dependency set from changing while it is walked.
        lockManager.lockRead(asset);
        try {
            final Set<AssetDescriptor<?, ?>> deps = asset.getDependencies();
            if (deps == null) {
                // Null means DependencyLoader has not yet resolved this asset.
                throw new IllegalStateException();
            }
            for (final AssetDescriptor<?, ?> dep : deps) {
                // Dependencies are looked up by path; one missing registry entry makes the asset
                // not loadable yet.
                if (ar.get(dep.getPath()) == null) {
                    return false;
                }
            }
        } finally {
            lockManager.unlockRead(asset);
        }
        return true;
    }
}
