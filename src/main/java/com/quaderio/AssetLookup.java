package com.quaderio;

/**
 * Resolves a name given as an object to an asset from the given manager; a name that is not a
 * String fails the cast.
 */
final class AssetLookup implements Task.Function1 {
    private final GameAssetManager assets;

    private AssetLookup(final GameAssetManager assets) {
        this.assets = assets;
    }

    static Task.Function1 of(final GameAssetManager assets) {
        return new AssetLookup(assets);
    }

    @Override
    public Object apply(Object name) {
        return assets.getAsset((String) name);
    }
}
