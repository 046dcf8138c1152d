/*
 * Queues the reward circle background texture into the given bundle.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;

public class RewardAssets {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/rewards/rewardCircleBackground.png", new TextureLoader());
    }
}
