/*
 * Lists the external apps the share feature can target, each with a lookup id, an icon asset path,
 * an app package name and a text-only flag. loadIcons hands every icon path to an asset bundle,
 * and fromId turns a stored id string back into its constant.
 */
package com.quaderio.platform.sharing;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.TextureLoader;

public enum ExternalApp {
    // LINE being special and spooky only supports text sharing
    FACEBOOK("facebook", "ui/share/facebook.png", "com.facebook.katana", false),
    INSTAGRAM("instagram", "ui/share/instagram.png", "com.instagram.android", false),
    LINE("line", "ui/share/line.png", "jp.naver.line.android", true),
    TWITTER("twitter", "ui/share/twitter.png", "com.twitter.android", false);

    /**
     * Loads the app icons for display.
     *
     * @param bundle the asset bundle
     */
    public static void loadIcons(AssetBundle bundle) {
        for (ExternalApp app : values()) {
            // Passes one Texture entry per constant to the bundle, keyed by iconPath, each with
            // its own new TextureLoader.
            bundle.add(Texture.class, app.iconPath, new TextureLoader());
        }
    }

    /**
     * Linear scan by id; an unknown or null id throws IllegalArgumentException with no message.
     */
    public static ExternalApp fromId(String id) {
        for (ExternalApp app : values()) {
            if (app.id.equals(id)) {
                return app;
            }
        }
        throw new IllegalArgumentException();
    }

    public final String id;
    public final String pkg;
    public final String iconPath;
    public final boolean textOnly;

    private ExternalApp(String id, String iconPath, String pkg, boolean textOnly) {
        this.id = id;
        this.pkg = pkg;
        this.iconPath = iconPath;
        this.textOnly = textOnly;
    }
}
