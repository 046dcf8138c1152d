package com.quaderio;

/**
 * A request for an asset: its type, key and loader parameters; the key is the asset's path.
 */
public class AssetRequest<T, K> extends AssetDescriptor<T, K> {

    public AssetRequest(Class<T> type, String key, K params) {
        super(type, key, params);
    }

    public String getKey() {
        return getPath();
    }
}
