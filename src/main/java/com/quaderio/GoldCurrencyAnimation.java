/*
 * Supplies the gold coin animation. start queues a texture atlas load and isDone reports when it
 * has finished. getCoinActor then lazily pulls the gold frames from that atlas to build each coin
 * actor. Earn animations use the bouncing earn burst, and other types use the idle burst.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.CurrencyAnimation.CoinAnimationType;
import com.quaderio.ui.widget.CurrencyAnimation.CurrencyAnimationSource;

public class GoldCurrencyAnimation implements CurrencyAnimationSource {
    private static final AssetDescriptor<TextureAtlasAsset, AtlasLoaders.AtlasLoader> goldAtlas =
            new AssetDescriptor<>(TextureAtlasAsset.class, "goldAnimation.atlas", new AtlasLoaders.AtlasLoader());
    /**
     * Null until the first getCoinActor call, then reused for every later coin.
     */
    private Array<AtlasRegion> goldFrames;
    private Array<Sprite> goldRegions;

    @Override
    public Action createCoinMove(CoinAnimationType type, Rectangle bounds) {
        if (type == CoinAnimationType.EARN) {
            // The height range runs from the bounds' bottom edge to its top edge.
            return CurrencyAnimator.createEarnBurst(bounds.y, bounds.height + bounds.y);
        }
        return CurrencyAnimator.createIdleBurst();
    }

    @Override
    public float getCoinDelay(CoinAnimationType type) {
        // EARN spawns a coin every 1/90 s (about 0.011 s); other types every 1/40 = 0.025 s.
        return 1.0f / ((type == CoinAnimationType.EARN) ? 90 : 40);
    }

    @Override
    public Actor getCoinActor() {
        if (goldFrames == null) {
            // Meant to run only after start has been called and isDone reports the atlas as
            // loaded.
            loadAssets();
        }

        return new AnimatedCoinActor(goldFrames, goldRegions);
    }

    @Override
    public float getFinalDelay() {
        return 0.0f;
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
    }

    @Override
    public boolean isDone() {
        return App.getAssetManager().isLoaded(goldAtlas);
    }

    @Override
    public void start() {
        App.getAssetManager().load(GameContext.getInstance().getPrescreenLoader(), goldAtlas);
    }

    @Override
    public void prepare(CoinAnimationType type) {
        switch (type) {
            case SPEND:

        }
    }

    private void loadAssets() {
        // Looks the atlas up by the same path as goldAtlas, so the two strings must match.
        TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "goldAnimation.atlas");
        goldFrames = atlas.g("gold");
        goldRegions = TextureAtlasAsset.a(goldFrames);
    }

}
