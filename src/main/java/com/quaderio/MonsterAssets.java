package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;

/** The affinity icons that monster views show, one texture per affinity. */
public final class MonsterAssets {
    private MonsterAssets() {
    }

    /** Queues the icon of every affinity. */
    public static void loadAssets(AssetBundle bundle) {
        for (Affinity affinity : Affinity.values()) {
            bundle.add(Texture.class, iconPath(affinity), new TextureLoader());
        }
    }

    /** The icon of the given affinity, scaled to fit its cell. */
    public static Actor createAffinityIcon(Affinity affinity) {
        return new ImageWidget(Fonts.loadDrawable(iconPath(affinity)), Scaling.fit);
    }

    private static String iconPath(Affinity affinity) {
        return Assets.UiPaths.AffinityPaths.AffinityIconPaths.affinityIconPath(affinity.id + ".png");
    }
}
