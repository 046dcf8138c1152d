package com.quaderio;

/**
 * Looks up a loaded asset by its type and key, as asset loaders and the resource registry do.
 */
public interface AssetLookup {
    <T> T get(Class<T> type, String key);

    static Task.Function1 of(final GameAssetManager assets) {
        return new Named(assets);
    }

    /**
     * Resolves a name given as an object to an asset from the given manager; a name that is not a
     * String fails the cast.
     */
    final class Named implements Task.Function1 {
        private final GameAssetManager assets;

        private Named(final GameAssetManager assets) {
            this.assets = assets;
        }

        @Override
        public Object apply(Object name) {
            return assets.getAsset((String) name);
        }
    }
}
