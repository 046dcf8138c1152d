/*
 * Builds an image for an element from the drawable at the path the router returns for
 * "affinity.path". If that path yields no drawable, it falls back to "debug/error.png".
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.assets.skin.Skin;

public class AffinityIcon extends Image {
    private static Drawable loadAffinityDrawable(Element element, Skin skin) {
        Drawable drawable = Fonts.loadDrawable((String) GameContext.getRouter().call("affinity.path", element));
        if (drawable == null) {
            return Fonts.loadDrawable("debug/error.png");
        }
        return drawable;
    }

    public AffinityIcon(Element element, Skin skin) {
        super(loadAffinityDrawable(element, skin));
    }
}
