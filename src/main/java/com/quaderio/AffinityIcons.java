package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.quaderio.assets.AssetBundle;
import com.quaderio.dance.app.Affinity;
import com.quaderio.font.Label;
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

    public static Image createZodiacIcon(MonsterZodiac zodiac, int size) {
        final Image image = createImage(getZodiacPath(zodiac));
        image.setSize(size, size);
        return image;
    }

    /**
     * A row of the stat's icon, its name and its value; id is an affinity id or another stat's
     * key ("stamina", "pr").
     */
    public static LayoutTable create(String id, String name, String value, Color nameColor, Color valueColor) {
        final LayoutTable row = new LayoutTable();
        row.add(createImage(getStatPath(id))).size(ROW_ICON_SIZE).padRight(8);
        row.add(new Label(name, UiStyles.simpleLabelStyle(ROW_FONT_SIZE, nameColor))).expandX().left();
        row.add(new Label(value, UiStyles.simpleLabelStyle(ROW_FONT_SIZE, valueColor))).right();
        return row;
    }

    public static LayoutTable createStatRow(String id, String name, String value) {
        return create(id, name, value, UiStyles.white, UiStyles.gold);
    }

    /**
     * A stat row for a bonus; when animate is set it fades in after delay seconds.
     */
    public static LayoutTable createBonusRow(String id, String name, String bonusText, Color nameColor, Color valueColor, float bonusPercent, float bonusValue, boolean animate, float delay) {
        final LayoutTable row = create(id, name, bonusText, nameColor, valueColor);
        if (animate) {
            row.setColor(1, 1, 1, 0);
            row.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(BONUS_FADE_DURATION)));
        }
        return row;
    }

    private static final int ROW_ICON_SIZE = 28;
    private static final int ROW_FONT_SIZE = 28;
    private static final float BONUS_FADE_DURATION = 0.3f;

    private static String getStatPath(String id) {
        for (Affinity affinity : Affinity.values()) {
            if (affinity.id.equals(id)) {
                return getPath(affinity);
            }
        }
        return "ui/affinity/icon/" + id + ".png";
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
