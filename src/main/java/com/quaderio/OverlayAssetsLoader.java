package com.quaderio;

import com.badlogic.gdx.audio.Sound;
import com.quaderio.assets.AssetBundle;

/** Sounds of the challenge overlay shown above the game. */
public class OverlayAssetsLoader {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Sound.class, "game/audio/challengeWarning.ogg", new SoundLoader.SoundParams());
        bundle.add(Sound.class, "game/audio/challengeCompleted.ogg", new SoundLoader.SoundParams());
    }
}
