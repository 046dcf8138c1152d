/*
 * Builds a button from the "friends.atlas" texture atlas. The content is an optional picture with
 * a frame image laid over it, above a fitted label, and the backgrounds are nine-patches for the
 * up, down and disabled states. The constructor fetches and casts the atlas directly, so
 * loadAssets must have queued it and it must be loaded first. The state hook fades the content and
 * the frame together.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.render.NewFontRenderer;

/**
 * Button showing an optional portrait or icon with a frame, above a label
 */
public class JoinButton extends Button {
    private Table content;
    private Image frameImage;

    public static void loadAssets(AssetBundle b) {
        b.add(TextureAtlasAsset.class, "friends.atlas", new AtlasLoaders.AtlasLoader());
    }

    public JoinButton(JoinButtonConfig config) {
        TextureAtlasAsset atlas = (TextureAtlasAsset) App.getAssetManager().getAsset("friends.atlas");
        content = new Table() {{
            Image imageParam = config.icon;
            // portraitPath takes precedence over config.icon when both are set.
            if (config.portraitPath != null) {
                imageParam = new CoverImage(config.portraitPath, false);
            }
            // With neither an icon nor a portrait, frameImage stays null and only the label is
            // shown.
            if (imageParam != null) {
                a(new Actor[] {
                        imageParam,
                        frameImage = new Image(atlas.f("joinLocationFrame"))
                }).v(62).a(0, -28, 1, 14);
            }
            e(new Label(config.text, config.textStyle, NewFontRenderer.Fitting.FIT));
        }};
        e(content).c().f();

        ButtonStyle style = new ButtonStyle();
        style.up = createStyleDrawable("Up");
        style.down = createStyleDrawable("Down");
        style.disabled = createStyleDrawable("Disabled");
        a(style);
    }

    /**
     * Changes frame's alpha as well
     */
    @Override
    protected void a(ButtonState state) {
        // UP gives full alpha. Any other state gives 0.3 when c_() is true and 0.2 otherwise.
        content.s().a = state == ButtonState.UP ? 1 : c_() ? 0.3f : 0.2f;
        if (frameImage != null) {
            // The frame gets the same alpha as the content. The null check covers buttons that
            // have no picture.
            frameImage.s().a = content.s().a;
        }
    }

    private Drawable createStyleDrawable(String name) {
        // For example, "Down" looks up the region "joinButtonDown".
        return new NinePatchDrawable(((TextureAtlasAsset) App.getAssetManager().getAsset("friends.atlas")).a(String.format("joinButton%s", name)));
    }

    public static class JoinButtonConfig {
        public LabelStyle textStyle;
        public String text;

        public Image icon;

        /**
         * Portrait shown instead of the icon when set
         */
        public String portraitPath;
    }
}
