package com.quaderio;

import com.quaderio.assets.AssetBundle;

/**
 * The widget factories and assets shared by every app; DanceApp registers its own factories, so
 * this adds none and its bundle holds no assets.
 */
public final class CommonWidgets {
    public static void register(Router router) {
    }

    public static AssetBundle createBundle() {
        return new AssetBundle();
    }

    private CommonWidgets() {
    }
}
