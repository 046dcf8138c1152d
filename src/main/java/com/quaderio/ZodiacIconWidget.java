/*
 * Builds a zodiac icon whose background, icon, glow, level label and success label are bound as
 * named slots into three Flanimation players for bounce, appear and disappear. The widget is built
 * lazily on the first getContent call; before that the play methods do nothing and the setters
 * only store their values. Each play call rebuilds the content around a fresh FlanimationWidget,
 * while the overlay table stays the same object, so callers can anchor to it across animations.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.player.inventory.MonsterZodiac;

public class ZodiacIconWidget {
    private static String bounceAnimPath = "animations/zodiac/iconBounce.flanim";
    private static String appearAnimPath = "animations/zodiac/iconTextAppear.flanim";
    private static String disappearAnimPath = "animations/zodiac/iconTextDisappear.flanim";
    private final MonsterZodiac zodiac;
    private final LayoutTable content = new LayoutTable();
    private final LayoutTable overlay = new LayoutTable();
    private final BitmapLibrary slots = new BitmapLibrary();
    private int level;
    private String successText;
    private FlanimationPlayer bounceAnimation, appearAnimation, disappearAnimation;
    private Label levelLabel;
    private Label successLabel;
    private FlanimationWidget animWidget;
    private boolean built = false;

    /**
     * Queues the three animations and the shared zodiac atlas; build reads all four from the asset
     * manager.
     */
    public static void loadAssets(AssetBundle bundle, MonsterZodiac zodiac) {
        bundle.add(Flanimation.class, bounceAnimPath, new FlanimationLoader.FlanimationKey());
        bundle.add(Flanimation.class, appearAnimPath, new FlanimationLoader.FlanimationKey());
        bundle.add(Flanimation.class, disappearAnimPath, new FlanimationLoader.FlanimationKey());
        bundle.add(TextureAtlasAsset.class, "zodiac.atlas", new AtlasLoaders.AtlasLoader());
    }

    public static String localize(String s) {
        return Strings.zodiacSuccessRate(s);
    }

    public static String buildLevelText(MonsterZodiac zodiac, int level) {
        // Colors the zodiac name with the zodiac's color and appends the level, so level 3 ends in
        // "L3".
        return String.format("{#%s|%s:} L%d", zodiac.getColor().toString(), zodiac.getDisplayName(), level);
    }

    public ZodiacIconWidget(MonsterZodiac zodiac, int level, String successText) {
        this.zodiac = zodiac;
        this.level = level;
        this.successText = successText;
    }

    public void playBounce() {
        if (built) {
            playAnimation(bounceAnimation);
        }
    }

    public void playAppear() {
        if (built) {
            playAnimation(appearAnimation);
        }
    }

    public void playDisappear() {
        if (built) {
            playAnimation(disappearAnimation);
        }
    }

    public Actor getContent() {
        if (!built) {
            build();
        }

        return content;
    }

    public Actor getOverlay() {
        return overlay;
    }

    public void setLevel(int level) {
        this.level = level;
        if (built) {
            levelLabel.setText(buildLevelText(zodiac, level));
        }
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
        if (built) {
            successLabel.setText(localize(successText));
        }
    }

    private void build() {
        TextureAtlasAsset atlas = App.getAssetManager().get(TextureAtlasAsset.class, "zodiac.atlas");
        // Regions are looked up by zodiac name plus a suffix, so the atlas needs _bg, _icon and
        // _iconglow entries for each zodiac.
        TextureRegion bgImage = atlas.findRegion(zodiac.getName() + "_bg");
        TextureRegion iconImage = atlas.findRegion(zodiac.getName() + "_icon");
        TextureRegion iconGlow = atlas.findRegion(zodiac.getName() + "_iconglow");
        Stack bgStack = new Stack();
        LayoutTable iconStack = new LayoutTable();
        iconStack.e(new ImageWidget(iconImage));
        bgStack.e(new ImageWidget(bgImage));
        bgStack.e(iconStack);
        // The slot keys are the names the animations bind to; the labels are kept so setLevel and
        // setSuccessText can update them later.
        slots.put("icon_glow", new ActorDrawable(new ImageWidget(iconGlow)));
        slots.put("bg", new ActorDrawable(bgStack));
        slots.put("label", new ActorDrawable(levelLabel = new Label(buildLevelText(zodiac, level), UiStyles.labelStyle(36, UiStyles.white))));
        slots.put("success", new ActorDrawable(successLabel = new Label(localize(successText), UiStyles.labelStyle(36, UiStyles.white))));
        bounceAnimation = new FlanimationPlayer(App.getAssetManager().get(Flanimation.class, bounceAnimPath), slots);
        appearAnimation = new FlanimationPlayer(App.getAssetManager().get(Flanimation.class, appearAnimPath), slots);
        disappearAnimation = new FlanimationPlayer(App.getAssetManager().get(Flanimation.class, disappearAnimPath), slots);
        // The initial content is the disappear animation, rewound and immediately paused.
        playAnimation(disappearAnimation);
        animWidget.pause();
        built = true;
    }

    private void playAnimation(FlanimationPlayer animation) {
        // Clears the previous widget; animWidget is replaced on each call, so a later pause only
        // affects the newest one.
        content.a();
        // Rewinds so every play starts from time zero.
        animation.seek(0.0f, true);
        content.a(new Actor[] { new LayoutTable() {{
            // The overlay is re-added on a white backing on every play.
            a(new Actor[] { new ImageWidget(SkinAssets.withPadding(SkinAssets.white, 0.0f, 0.0f, 0.0f, 0.0f)), overlay }).c().f().a(-4.0f, 20.0f, 100.0f, 20.0f);
        }}, animWidget = new FlanimationWidget(animation, FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior()) });
    }
}
