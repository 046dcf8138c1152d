/*
 * Wraps a BonusRewardsScreen built from a title and rewards in a fullscreen half-size screen, and
 * adds a rare-win sound when the layout's hasWon flag is set. queueAssets and onActivate both read
 * that flag, so setHasWon has to be called before assets are queued for the sound to be loaded
 * when onActivate plays it.
 */
package com.quaderio.gacha.ui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.quaderio.App;
import com.quaderio.BonusRewardsScreen;
import com.quaderio.SoundLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.screen.annotations.ScreenAnnotations;
import com.quaderio.screen.layout.HalfSizeLayoutScreen;
import com.quaderio.vw.api.Reward;

@ScreenAnnotations.Fullscreen
public class GachaBonusRewardsScreen extends HalfSizeLayoutScreen<BonusRewardsScreen> {
    public GachaBonusRewardsScreen(String title, Array<Reward> rewards) {
        super(new BonusRewardsScreen(title, rewards));
    }

    @Override
    public void queueAssets(AssetBundle assets) {
        super.queueAssets(assets);
        // The sound is queued only on a win, matching the check in onActivate; flipping hasWon
        // between the two calls would make onActivate request a sound that was never queued.
        if (layout.hasWon) {
            assets.add(Sound.class, "audio/gacha/rare_gacha_win.ogg", new SoundLoader.SoundParams());
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        if (layout.hasWon) {
            App.audio().play(App.assets().get(Sound.class, "audio/gacha/rare_gacha_win.ogg"));
        }
    }

    @Override
    public int getStackDepth() {
        BonusRewardsScreen.BonusRewardsConfig c = (BonusRewardsScreen.BonusRewardsConfig) App.config().get("screens.gacha.bonus.rewards");
        return c.accentColor;
    }

    @Override
    public void attachLayout() {
        // The layout's close actor is registered as the back target, so the back action goes
        // through the same listener as that control.
        addBackListener((Actor) layout.close);
    }

    /**
     * Call this before queueAssets, since that is where the win sound is decided.
     */
    public void setHasWon(boolean hasWon) {
        layout.hasWon = hasWon;
    }
}
