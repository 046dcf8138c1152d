package com.quaderio;

import com.quaderio.assets.AssetBundle;

/** The masked decal shader that the lane flash effects draw with, read from the game context. */
public class EffectsAssetsLoader {
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Shader.class, "shader_decal_masked", new ShaderProgramLoader.ShaderPaths("game/shaders/decalMasked"));
    }
}
