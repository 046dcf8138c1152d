/*
 * Supplies the loyalty-point animation. start queues the loyalty texture and isDone reports when
 * it has loaded. getCoinActor then builds a scaled image of that texture for each coin. Earn
 * animations reuse the spend-burst curve and release all coins at once, while other types use the
 * idle burst.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.widget.CurrencyAnimation.CoinAnimationType;
import com.quaderio.ui.widget.CurrencyAnimation.CurrencyAnimationSource;

/**
 * Currency animation for loyalty points.
 */
public class LoyaltyCurrencyAnimation implements CurrencyAnimationSource {

    /**
     * Static, so all instances share it; each constructor call resets it to 1.
     */
    private static float scale = 1.0f;
    private static final AssetDescriptor<Texture, TextureLoader> loyaltyTexture = new AssetDescriptor<>(Texture.class, "ui/rewards/loyalty_points.png", null);

    public LoyaltyCurrencyAnimation() {
        scale = 1.0f;
    }

    @Override
    public Action createCoinMove(CoinAnimationType type, Rectangle bounds) {
        if (type == CoinAnimationType.EARN) {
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
        // Fetched by the same path as loyaltyTexture, so start must have loaded it first.
        ImageWidget image = new ImageWidget(App.getAssetManager().get(Texture.class, "ui/rewards/loyalty_points.png"));
        image.b(-image.H(), -image.u());
        image.m(scale);
        return image;
    }

    @Override
    public float getFinalDelay() {
        return 0.0f;
    }

    @Override
    public boolean isDone() {
        return App.getAssetManager().isLoaded(loyaltyTexture);
    }

    @Override
    public void loadAssets(AssetBundle bundle) {
    }

    @Override
    public void prepare(CoinAnimationType type) {
    }

    @Override
    public void start() {
        App.getAssetManager().load(GameContext.getInstance().getPrescreenLoader(), loyaltyTexture);
    }

}
