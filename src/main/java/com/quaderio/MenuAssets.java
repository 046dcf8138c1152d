package com.quaderio;

import com.quaderio.assets.AssetBundle;

/**
 * The menu assets that DanceApp adds to its UI bundle; the screens of this version queue their
 * own assets, so the bundle holds none.
 */
public final class MenuAssets {
    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    private MenuAssets() {
    }
}
