package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;

/** Textures of the lanes and the boost button that the play views read from the game context. */
public class PlayAssetsLoader {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "game/game/laneDown.png", new TextureLoader());
        bundle.add(Texture.class, "game/game/laneRainbow.png", new TextureLoader());
        bundle.add(Texture.class, "game/game/laneRainbowMask.png", new TextureLoader());
        bundle.add(Texture.class, "game/game/overlay.png", new TextureLoader());
        bundle.add(Texture.class, "game/game/boostRadial.png", new TextureLoader());
    }
}
