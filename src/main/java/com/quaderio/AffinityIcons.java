package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.player.inventory.MonsterZodiac;

/**
 * The icons of the affinities and zodiacs: the paths of their textures, queueing them and images
 * of them.
 */
public final class AffinityIcons {
    private AffinityIcons() {
    }

    public static String getPath(Affinity affinity) {
        return "ui/affinity/icon/" + affinity.id + ".png";
    }

    public static String getZodiacPath(MonsterZodiac zodiac) {
        return "ui/zodiac/" + zodiac.getName() + ".png";
    }

    /**
     * Queues the icon of every affinity and every zodiac.
     */
    public static void loadAssets(AssetBundle bundle) {
        for (Affinity affinity : Affinity.values()) {
            bundle.add(Texture.class, getPath(affinity), new TextureLoader());
        }
        for (MonsterZodiac zodiac : MonsterZodiac.values()) {
            bundle.add(Texture.class, getZodiacPath(zodiac), new TextureLoader());
        }
    }

    public static void addAssets(AssetBundle bundle) {
        loadAssets(bundle);
    }

    public static void load(AssetBundle bundle) {
        loadAssets(bundle);
    }

    public static void preload(AssetBundle bundle) {
        loadAssets(bundle);
    }

    public static void registerAssets(AssetBundle bundle) {
        loadAssets(bundle);
    }

    public static void a(AssetBundle bundle) {
        loadAssets(bundle);
    }

    public static Image createIcon(Affinity affinity) {
        return createImage(getPath(affinity));
    }

    /**
     * The icon sized to a square of the given side.
     */
    public static Image createIcon(Affinity affinity, int size) {
        final Image image = createIcon(affinity);
        image.setSize(size, size);
        return image;
    }

    public static Image icon(Affinity affinity) {
        return createIcon(affinity);
    }

    public static Image getIcon(Affinity affinity) {
        return createIcon(affinity);
    }

    public static Image b(Affinity affinity) {
        return createIcon(affinity);
    }

    public static Image createZodiacIcon(MonsterZodiac zodiac, int size) {
        final Image image = createImage(getZodiacPath(zodiac));
        image.setSize(size, size);
        return image;
    }

    /**
     * The loaded texture when the asset manager holds it, else the file read directly.
     */
    private static Image createImage(String path) {
        final GameAssetManager assets = App.getAssetManager();
        final Texture texture = assets != null ? assets.getAsset(Texture.class, path) : null;
        return texture != null ? new Image(texture) : new Image(path);
    }
}
