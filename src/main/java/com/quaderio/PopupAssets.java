package com.quaderio;

import com.quaderio.assets.AssetBundle;

/**
 * The popup assets that DanceApp adds to its UI bundle; the screens of this version queue their
 * own assets, so the bundle holds none.
 */
public final class PopupAssets {
    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    private PopupAssets() {
    }
}
