/*
 * Resolves every lookup from A and ArtAssets: atlases come from the app's asset manager by path,
 * drawables come from one cached Skin per atlas, and images wrap such a drawable with optional
 * scaling and color. descriptor and bundle only build loading requests and never read app, so they
 * work before A.init.
 */
package com.quaderio.gen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.App;
import com.quaderio.AssetDescriptor;
import com.quaderio.AtlasLoaders;
import com.quaderio.ImageWidget;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.TextureRegion;
import com.quaderio.assets.AssetBundle;
import com.quaderio.assets.skin.Skin;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Looks up the art of the tables A and ArtAssets in their loaded atlases; drawables come from a Skin
 * over the atlas, so a region with nine-patch splits gives a nine-patch drawable.
 */
final class Art {
    /**
     * Set by A.init; every lookup other than descriptor and bundle reads it.
     */
    static App app;
    /**
     * Keys and values are both weak, so this map keeps neither an atlas nor its Skin alive; a
     * cleared Skin is rebuilt on the next lookup.
     */
    private static final Map<TextureAtlasAsset, WeakReference<Skin>> skins = new WeakHashMap<>();

    private Art() {
    }

    static TextureAtlasAsset atlas(String path) {
        return app.getAssets().getAsset(TextureAtlasAsset.class, path);
    }

    static AssetDescriptor<?, ?> descriptor(String path) {
        return new AssetDescriptor<TextureAtlasAsset, AtlasLoaders.AtlasLoader>(TextureAtlasAsset.class, path, new AtlasLoaders.AtlasLoader());
    }

    static AssetBundle bundle(String path) {
        return new AssetBundle(descriptor(path));
    }

    static Drawable drawable(String path, String name) {
        final TextureAtlasAsset atlas = atlas(path);
        final WeakReference<Skin> ref = skins.get(atlas);
        Skin skin = ref != null ? ref.get() : null;
        // Covers both the first lookup for an atlas and a Skin the garbage collector has cleared.
        if (skin == null) {
            skin = new Skin(atlas);
            skins.put(atlas, new WeakReference<>(skin));
        }
        return skin.b(name);
    }

    static TextureRegion region(String path, String name) {
        return atlas(path).findRegion(name);
    }

    static NinePatch patch(String path, String name) {
        return atlas(path).createPatch(name);
    }

    static ImageWidget image(String path, String name, Scaling scaling, Color color) {
        // A null scaling picks the one-argument constructor; every call builds a new widget.
        final ImageWidget image = scaling != null ? new ImageWidget(drawable(path, name), scaling) : new ImageWidget(drawable(path, name));
        if (color != null) {
            image.setColor(color);
        }
        return image;
    }
}
