/*
 * Serves as a coin-animation source in which every coin is an Image of one texture. loadAssets
 * queues that texture, isDone reports whether the asset manager has loaded it, and getCoinActor
 * builds a new Image from it on each call. Motion comes from CurrencyAnimator: EARN coins get a
 * spend burst spanning the source rectangle's vertical range and no stagger, while other types get
 * an idle burst and a 0.025 delay between coins.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.CurrencyAnimation;

/**
 * Coin animation that draws every coin with a single texture.
 */
public class TexturedCoinAnimation implements CurrencyAnimation.CurrencyAnimationSource {
    private final String texturePath;

    public TexturedCoinAnimation(String texturePath) {
        this.texturePath = Preconditions.checkNotNull(texturePath);
    }

    @Override
    public void loadAssets(AssetBundle assetQueue) {
        assetQueue.add(Texture.class, texturePath, new TextureLoader());
    }

    @Override
    public Action createCoinMove(CurrencyAnimation.CoinAnimationType type, Rectangle sourceRect) {
        if (type == CurrencyAnimation.CoinAnimationType.EARN) {
            // The burst spans sourceRect.y to sourceRect.y + height; for y = 100 and height = 50
            // it runs from 100 to 150.
            return CurrencyAnimator.createSpendBurst(sourceRect.y, sourceRect.height + sourceRect.y);
        } else {
            return CurrencyAnimator.createIdleBurst();
        }
    }

    @Override
    public void prepare(CurrencyAnimation.CoinAnimationType type) {
    }

    @Override
    public void start() {
    }

    @Override
    public float getCoinDelay(CurrencyAnimation.CoinAnimationType type) {
        // EARN coins start together; every other type staggers each coin by 0.025.
        if (type == CurrencyAnimation.CoinAnimationType.EARN) {
            return 0.0f;
        }
        return 0.025f;
    }

    @Override
    public float getFinalDelay() {
        return 0.0f;
    }

    @Override
    public Actor getCoinActor() {
        // Each call creates a new Image that shares the one texture queued in loadAssets; isDone
        // reports whether that texture is available yet.
        return new Image(App.getAssetManager().get(Texture.class, texturePath));
    }

    @Override
    public boolean isDone() {
        return App.getAssetManager().isAssetLoaded(texturePath);
    }
}
