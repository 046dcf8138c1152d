/*
 * Registers two win sounds and the full white divider texture in the given AssetBundle, each with
 * its own loader settings, so they can be loaded before the screens that use them.
 */
package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;

public class CounterSwipeAssets {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Sound.class, "game/audio/win/swipe.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "game/audio/win/counter.ogg", new SoundLoader.SoundParams());
        bundle.add(Texture.class, "ui/common/whiteDividerFull.png", new TextureLoader());
    }
}
