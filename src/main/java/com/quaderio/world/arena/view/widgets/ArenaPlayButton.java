/*
 * Button made of three actors, a masked background, an icon and a ring image, where the icon's
 * texture switches between the up and down paths of its Type. loadAssets queues every texture
 * these actors load, so it must run on the bundle before a button is built. The f override gives
 * the icon either a 0.2 action from Actions.d or a white color, depending on its flag.
 */
package com.quaderio.world.arena.view.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.Actions;
import com.quaderio.App;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.Preconditions;
import com.quaderio.SkinAssets;
import com.quaderio.StoryMaskImage;
import com.quaderio.TextureLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.ui.util.WidgetUtils;

public class ArenaPlayButton extends Button {
    private ImageWidget iconImage;

    private final App assets;
    private final Type type;

    /**
     * The paths here must match those used by the Type constants and by createBackground and
     * createGlow.
     */
    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/albumNode/shuffleNodeBackground.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/shuffleCircleIcon.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/albumMask.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/playButtonUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/playButtonDown.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/stopButtonUp.png", new TextureLoader());
        bundle.add(Texture.class, "ui/albumNode/stopButtonDown.png", new TextureLoader());
    }

    @Override
    public void f(boolean value) {
        super.f(value);
        // iconImage.l() runs in both branches before the icon gets the new action or color.
        if (value) {
            iconImage.l();
            iconImage.a(Actions.d(.2f));
        } else {
            iconImage.l();
            iconImage.a(Color.WHITE);
        }
    }

    public ArenaPlayButton(App assets, final Type type) {
        this.assets = Preconditions.c(assets);
        this.type = Preconditions.c(type);
        // createIcon assigns iconImage here; both f and a(ButtonState) read that field.
        a(createBackground(), createIcon(), createGlow());
        g(false);
    }

    @Override
    protected void a(ButtonState state) {
        // DOWN shows the type's down texture; every other state shows the up texture.
        if (state == ButtonState.DOWN) {
            iconImage.a(SkinAssets.loadDrawable(type.down));
        } else {
            iconImage.a(SkinAssets.loadDrawable(type.up));
        }
    }

    private Actor createIcon() {
        iconImage = new ImageWidget(SkinAssets.loadDrawable(type.up));
        return WidgetUtils.wrapActor(iconImage);
    }

    private Actor createBackground() {
        // Shows the node background through the album mask; the last argument is passed as null.
        return new StoryMaskImage(assets, "ui/albumNode/shuffleNodeBackground.png", "ui/albumNode/albumMask.png", null);
    }

    private Actor createGlow() {
        LayoutTable glow = new LayoutTable();
        glow.e(new ImageWidget(SkinAssets.loadDrawable("ui/albumNode/shuffleCircleIcon.png"))).a(0, 190, 190, 0);
        return glow;
    }

    /**
     * Each constant pairs the icon textures used for the up and down states.
     */
    public enum Type {
        PLAY("ui/albumNode/playButtonUp.png", "ui/albumNode/playButtonDown.png"),
        STOP("ui/albumNode/stopButtonUp.png", "ui/albumNode/stopButtonDown.png");

        final String up;
        final String down;

        Type(final String up, final String down) {
            this.up = up;
            this.down = down;
        }
    }
}
