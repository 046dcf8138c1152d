/*
 * Supplies the stone coin animation. start queues a texture atlas load and isDone reports when it
 * has finished. getCoinActor then lazily pulls the stone frames from that atlas to build each coin
 * actor. Earn animations reuse the spend-burst curve, and other types use the idle burst.
 */
package com.quaderio;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.CurrencyAnimation.CoinAnimationType;
import com.quaderio.ui.widget.CurrencyAnimation.CurrencyAnimationSource;

public class StonesCurrencyAnimation implements CurrencyAnimationSource {
    private static final AssetDescriptor<TextureAtlasAsset, AtlasLoaders.AtlasLoader> stonesAtlas = new AssetDescriptor<>(TextureAtlasAsset.class,
            "stonesAnimation.atlas", new AtlasLoaders.AtlasLoader());
    /**
     * Null until the first getCoinActor call, then reused for every later coin.
     */
    private Array<AtlasRegion> stoneFrames;
    private Array<Sprite> stoneRegions;

    @Override
    public Action createCoinMove(CoinAnimationType type, Rectangle bounds) {
        if (type == CoinAnimationType.EARN) {
            // The height range runs from the bounds' bottom edge to its top edge.
            return CurrencyAnimator.createSpendBurst(bounds.y, bounds.height + bounds.y);
        }

        return CurrencyAnimator.createIdleBurst();
    }

    @Override
    public float getCoinDelay(CoinAnimationType type) {
        // EARN has zero delay, so every coin starts together; other types start 0.025 s apart.
        return type == CoinAnimationType.EARN ? 0.0f : 0.025f;
    }

    @Override
    public Actor getCoinActor() {
        if (stoneFrames == null) {
            // Meant to run only after start has been called and isDone reports the atlas as
            // loaded.
            loadAssets();
        }

        return new AnimatedCoinActor(stoneFrames, stoneRegions);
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
        return App.getAssetManager().isLoaded(stonesAtlas);
    }

    @Override
    public void start() {
        App.getAssetManager().load(GameContext.getInstance().getPrescreenLoader(), stonesAtlas);
    }

    @Override
    public void prepare(CoinAnimationType type) {
        switch (type) {
            case SPEND:

        }
    }

    private void loadAssets() {
        // Looks the atlas up by the same path as stonesAtlas, so the two strings must match.
        TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "stonesAnimation.atlas");
        stoneFrames = atlas.g("stone");
        stoneRegions = TextureAtlasAsset.a(stoneFrames);
    }

}
