// Stands in for the engine's AssetDescriptor: an asset's type, path and loader parameters, with the dependencies resolved for it.
package com.quaderio;

import java.util.Set;

public class AssetDescriptor<T, K> {
    private final Class<T> type;
    private final String path;
    private final K params;
    /** Null until the dependencies have been resolved. */
    private Set<AssetDescriptor<?, ?>> dependencies;

    public AssetDescriptor(Class<T> type, String path, K params) {
        this.type = type;
        this.path = path;
        this.params = params;
    }

    public Class<T> getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return getPath();
    }

    public String path() {
        return path;
    }

    /** The path, which names the asset once it is loaded. */
    public String c() {
        return path;
    }

    public String getFileName() {
        return path;
    }

    public K getParams() {
        return params;
    }

    public K params() {
        return params;
    }

    public K getParameters() {
        return getParams();
    }

    public Set<AssetDescriptor<?, ?>> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Set<AssetDescriptor<?, ?>> dependencies) {
        this.dependencies = dependencies;
    }

    /** Descriptors of the same type and path are one asset. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AssetDescriptor)) {
            return false;
        }
        AssetDescriptor<?, ?> other = (AssetDescriptor<?, ?>) o;
        return type == other.type && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return path + " (" + type.getSimpleName() + ")";
    }
}
