package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * The skin's drawables, colors, fonts and styles under the names that the widgets use for them;
 * everything is held by {@link SkinAssets}.
 */
public class Fonts extends SkinAssets {
    /** {@link SkinAssets.LabelStyles} under its other names. */
    public static class Styles extends SkinAssets.LabelStyles {
    }

    public static class labelStyles extends SkinAssets.LabelStyles {
    }

    /** {@link SkinAssets.Fonts} under its other names. */
    public static class Faces extends SkinAssets.Fonts {
    }

    public static class fonts extends SkinAssets.Fonts {
    }

    public static class Typefaces extends SkinAssets.Fonts {
    }

    /** {@link SkinAssets.Colors} under its other name. */
    public static class colors extends SkinAssets.Colors {
    }

    public static Drawable drawable(String path) {
        return loadDrawable(path);
    }
}
