package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.assets.AssetBundle;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.player.inventory.MonsterZodiac;

/**
 * Locked zodiac: its image and the paused unlock animation, which playUnlock resumes. It is built
 * lazily on the first getContent call.
 */
public class ZodiacUnlockWidget {
    private static String unlockAnimPath = "animations/zodiac/unlock.flanim";
    private static String unlockAtlasPath = "animations/zodiac/unlock.atlas";
    private final MonsterZodiac zodiac;
    private final LayoutTable content = new LayoutTable();
    private FlanimationWidget widget;
    private Actor zodImage;

    /**
     * Every asset that build() fetches must be queued in a bundle here first.
     */
    public static void loadAssets(AssetBundle bundle, MonsterZodiac zodiac) {
        bundle.add(TextureAtlasAsset.class, unlockAtlasPath, new AtlasLoaders.AtlasLoader());
        bundle.add(Flanimation.class, unlockAnimPath, new FlanimationLoader.FlanimationKey());
        bundle.add(Texture.class, AffinityIcons.getZodiacPath(zodiac), new TextureLoader());
    }

    public ZodiacUnlockWidget(MonsterZodiac zodiac) {
        this.zodiac = zodiac;
    }

    public Actor getContent() {
        if (widget == null) {
            build();
        }

        return content;
    }

    /**
     * Fades the icon in and resumes the animation; the task runs when the animation finishes, and
     * never if the widget was not built.
     */
    public void playUnlock(final Task task) {
        if (widget == null) {
            return;
        }
        // Waits one second, then fades the icon from its nearly transparent black start to white.
        zodImage.a(Actions.b(Actions.b(1.0f), Actions.a(Color.WHITE, 0.5f)));
        widget.resume();
        widget.setListener((FlanimationWidget.FinishListener) () -> {
            if (task != null) {
                task.execute();
            }
        });
    }

    private void build() {
        Flanimation flanimation = App.getAssetManager().get(Flanimation.class, unlockAnimPath);
        BitmapLibrary library = BitmapLibrary.load(App.getAssetManager().get(TextureAtlasAsset.class, unlockAtlasPath));
        // The icon is drawn inside the animation under the "zodiac" slot.
        library.put("zodiac", new ActorDrawable(zodImage = AffinityIcons.createZodiacIcon(zodiac, 240)));
        zodImage.a(new Color(0f, 0.1f));
        widget = new FlanimationWidget(new FlanimationPlayer(flanimation, library), FlanimationWidget.PlaybackMode.ONCE_FINAL.createBehavior());
        widget.pause();
        content.a(new ImageWidget(SkinAssets.loadDrawable(AffinityIcons.getZodiacPath(zodiac))), widget).v(128).d().f().m(20).w().v();
    }
}
