/*
 * Declares the star atlas and the earn sound for loading, and keeps a stamina event registration
 * active only between being added and being removed.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.game.play.game.BaseView;

/** Declares the star assets and registers its listener while attached. */
public class StarAssetView extends BaseView {
    /**
     * Static, so the assets can be added to a bundle before any view exists.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(TextureAtlasAsset.class, "game/star.atlas", new AtlasLoaders.AtlasLoader());
        bundle.add(Sound.class, "game/audio/scoreStar/earn.ogg", new SoundLoader.SoundParams());
    }

    private StaminaListenerRegistration registration;

    @Override
    protected void onAdded() {
        super.onAdded();
        registration.register();
    }

    @Override
    protected void onRemoved() {
        super.onRemoved();
        registration.unregister();
    }

}
