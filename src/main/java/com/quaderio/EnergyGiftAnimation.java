/*
 * Supplies a currency animation that uses an energy gift icon. The icon path is chosen at
 * construction, start queues the texture on the prescreen loader, isDone reports when it has
 * loaded, and getCoinActor builds an image from it. Earning uses a spend burst spanning the target
 * rectangle's vertical extent with no per-coin delay; other types use an idle burst with a 0.025
 * delay.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widget.CurrencyAnimation;
import com.quaderio.ui.widget.CurrencyAnimation.CoinAnimationType;

public class EnergyGiftAnimation implements CurrencyAnimation.CurrencyAnimationSource
{
    /**
     * The descriptor is held per instance and is set by the constructor, so isDone and start use
     * this instance's path.
     */
    private AssetDescriptor<Texture, TextureLoader> textureCache;
    private String texturePath = "ui/toast/energyGift.png";

    public EnergyGiftAnimation()
    {
        loadTexture();
    }

    public EnergyGiftAnimation(String titleText)
    {
        // Only a title equal to Strings.arenaEnergyTitle switches to the arena texture, and
        // titleText must not be null.
        if (titleText.equals(Strings.arenaEnergyTitle))
        {
            texturePath = "ui/toast/arenaEnergyGift.png";
        }
        // loadTexture runs after the path is final, so the descriptor matches the chosen texture.
        loadTexture();
    }

    @Override
    public Action createCoinMove(CoinAnimationType type, Rectangle rect)
    {
        if (type == CoinAnimationType.EARN)
        {
            return CurrencyAnimator.createSpendBurst(rect.y, rect.height + rect.y);
        }
        return CurrencyAnimator.createIdleBurst();
    }

    @Override
    public float getCoinDelay(CoinAnimationType type)
    {
        return type == CoinAnimationType.EARN ? .0f : .025f;
    }

    @Override
    public Actor getCoinActor()
    {
        // The texture is fetched by path directly, so it needs to have finished loading via start
        // and isDone first.
        return new ImageWidget(App.getAssetManager().getAsset(Texture.class, texturePath));
    }

    @Override
    public boolean isDone()
    {
        return App.getAssetManager().isLoaded(textureCache);
    }

    @Override
    public void start()
    {
        App.getAssetManager().loadAsset(App.getInstance().getPrescreenLoader(), textureCache);
    }

    @Override
    public void prepare(CoinAnimationType type)
    {

    }

    @Override
    public void loadAssets(AssetBundle assetBundle)
    {
    }

    @Override
    public float getFinalDelay()
    {
        return .0f;
    }

    private void loadTexture()
    {
        textureCache = new AssetDescriptor<Texture, TextureLoader>(Texture.class, texturePath, new TextureLoader());
    }
}
