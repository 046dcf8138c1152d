package com.quaderio;

/**
 * Implementation of {@link Action.Function1} that will return an asset, given its name. The assets will be looked up from the given {@link GameAssetManager}
 *
 */
public final class AssetLookup implements Action.Function1 {

    private final GameAssetManager source;

    private AssetLookup(GameAssetManager source) {
        this.source = source;
    }
    /**
     * @param source  GameAssetManager to use for asset queries
     * @return  Action.Function1 instance based on the passed source GameAssetManager
     */
    public static Action.Function1 of(GameAssetManager source) {
        return new AssetLookup(source);
    }

    @Override
    public Object a(Object param) {
        // The parameter must be a String, or the cast throws ClassCastException.
        String assetName = (String) param;
        return source.getAsset(assetName);
    }
}
