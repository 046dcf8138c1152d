/*
 * Assembles a VBOAnimatedSkeleton from assets declared as dependencies: a generated SVG atlas, a
 * SkeletonSkinVBO, and a SkeletonAnimationVBO for each listed animation path ending in .vbo or
 * .anim that exists. getDependencies must run before load, because buildSkinDescriptor stores the
 * skin VBO's cache key on the spec and loadAnimatedSkeleton finds the skin by that key. Animations
 * are fetched from the cache by attachment value plus "#vbo", the same form used when declaring
 * them. Release disposes the skeleton directly.
 */
package com.quaderio;

import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.resources.ResourceManager;
import com.quaderio.LoadedSvgAtlas.SvgAtlasParameter;
import com.quaderio.vw.view.components.animatedskeleton.vbo.VBOAnimatedSkeleton;

import java.util.HashSet;
import java.util.Set;

public class VboAnimatedSkeletonLoader implements AssetLoader {

    @Override
    public void release(AssetDescriptor desc, Object asset) {
        // Disposes the asset straight away, through the typed release.
        release((AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec>) desc, (VBOAnimatedSkeleton) asset);
    }

    @Override
    public Object load(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor desc) {
        return loadAnimatedSkeleton(cache, action, (AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec>) desc);
    }

    @Override
    public Set getDependencies(AssetDescriptor desc) {
        Set dependencies = new HashSet<AssetDescriptor<?, ?>>();
        VboAnimatedSkeletonSpec spec = (VboAnimatedSkeletonSpec) desc.getParams();

        //add dependencies for atlas and skeleton skin vbo
        AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> atlasDescriptor = buildAtlasDescriptor(desc);
        dependencies.add(atlasDescriptor);
        // The skin descriptor gets the atlas descriptor so SkeletonSkinLoader declares the atlas
        // as its own dependency too.
        dependencies.add(buildSkinDescriptor(desc, atlasDescriptor));

        //add dependencies for animations
        for (String anim : spec.attachments.j()) {
            // Only existing .vbo or .anim files become dependencies, under the path plus "#vbo"
            // that loadAnimatedSkeleton later looks up.
            if ((anim.endsWith(".vbo") || anim.endsWith(".anim")) && App.getResourceManager().exists(anim)) {
                dependencies.add(new AssetDescriptor<SkeletonAnimationVBO, VboLoader.VboParams>(SkeletonAnimationVBO.class, anim + "#vbo", new VboLoader.VboParams()));
            }
        }

        return dependencies;
    }

    public VBOAnimatedSkeleton loadAnimatedSkeleton(AssetLookup cache, ResourceManager.ResourceFailureAction action, AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec> request) {
        SkeletonSkinVBO skinVBO = cache.get(SkeletonSkinVBO.class, request.getParams().cacheKey);
        // cacheKey is still null unless getDependencies ran first; a missing skin VBO is fatal.
        if (skinVBO == null) {
            throw new RuntimeException("SkeletonSkinVBO failed to load, path=" + request.getParams().cacheKey + " asset=" + request);
        }
        VBOAnimatedSkeleton skeleton = new VBOAnimatedSkeleton();
        skeleton.setSkinVBO(skinVBO);

        for (ObjectMap.Entry<String, String> attachment : request.getParams().attachments.entries()) {
            SkeletonAnimationVBO vbo = cache.get(SkeletonAnimationVBO.class, attachment.value + "#vbo");
            // Attachments with no cached VBO, such as ones never declared as dependencies, are
            // skipped.
            if (vbo == null) {
                continue;
            }

            skeleton.addAnimation(attachment.key, vbo);
        }

        return skeleton;
    }

    public void release(AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec> desc, VBOAnimatedSkeleton asset) {
        asset.dispose();
    }

    private static String skinVboKey(VboAnimatedSkeletonSpec spec) {
        // For skeleton "hero", scale 1.0 and hasParts true this gives "skinvbo.hero.<colors
        // hash>.<parts hash>.1.0.true", so specs differing in any of these fields get separate
        // skin VBOs.
        return "skinvbo." + spec.skeletonName + "." + spec.colorReplacements.hashCode() + "." + spec.skinPartsHash() + "." + spec.scale + "." + spec.hasParts;
    }

    private AssetDescriptor<?, ?> buildSkinDescriptor(AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec> desc, AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> atlasDescriptor) {
        VboAnimatedSkeletonSpec spec = desc.getParams();
        String skeletonPath = spec.getSkeletonPath();
        String skinPath = spec.getSkinPath();

        SkeletonSkinLoader.SkeletonSkinParams skinParams = new SkeletonSkinLoader.SkeletonSkinParams(skeletonPath, skinPath, spec.parts);
        skinParams.atlasAsset = atlasDescriptor;
        skinParams.scale = spec.scale;
        skinParams.hasParts = spec.hasParts;
        // Side effect that loadAnimatedSkeleton depends on: the key is stored on the spec itself.
        spec.cacheKey = skinVboKey(spec);
        return new AssetDescriptor<SkeletonSkinVBO, SkeletonSkinLoader.SkeletonSkinParams>(SkeletonSkinVBO.class, spec.cacheKey, skinParams);
    }

    private AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> buildAtlasDescriptor(AssetDescriptor<VBOAnimatedSkeleton, VboAnimatedSkeletonSpec> details) {
        VboAnimatedSkeletonSpec desc = details.getParams();
        // For descriptor path "chars/hero" and scale 2.0 the atlas path is "chars/hero.2.0.atlas".
        String atlasPath = details.getPath() + "." + desc.scale + ".atlas";
        // The preferred texture size is passed for both atlas size arguments.
        int preferredSize = App.getPreferredTextureSize();
        AssetDescriptor<LoadedSvgAtlas, SvgAtlasParameter> atlasAsset = SkeletonLoaderBase.buildAtlasDisplay(atlasPath, desc.parts, preferredSize, preferredSize, desc.scale,
                desc.colorReplacements);
        return atlasAsset;
    }
}
