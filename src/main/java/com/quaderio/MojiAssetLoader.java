/*
 * Adds the moji assets to the given AssetBundle; the class holds no state.
 */
package com.quaderio;

import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.A;

public class MojiAssetLoader extends LayoutTable {
    public static void addAssets(final AssetBundle bundle) {
        bundle.add(A.moji.a());
    }
}
