/*
 * Abstract table holding one Button whose drawable is tinted with getButtonColor (near-black
 * unless overridden). The button halves its alpha while pressed and sends clicks to the subclass's
 * onClick. The constructor calls the overridable getButtonColor, layoutButton and getButtonWidth
 * before any subclass field initializers run.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.gen.ArtAssets;

/**
 * Common base class for buttons built on a tinted drawable
 */
public abstract class BaseButton extends Table {
    protected final Button button;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(ArtAssets.ui.a());
    }

    public BaseButton(Drawable buttonDrawable) {
        button = new Button(Fonts.tint(buttonDrawable, getButtonColor())) {
            @Override
            protected void a(ButtonState state) {
                // Only the DOWN state dims the button to half alpha. Every other state restores
                // full alpha.
                s().a = state == ButtonState.DOWN ? 0.5f : 1;
            }
        };
        layoutButton();
        button.a((Actor.a) this::onClick);
        a(Touchable.enabled);
    }

    public Button getButton() {
        return button;
    }

    public abstract void onClick();

    public Color getButtonColor() {
        return Style.NEAR_BLACK;
    }

    protected void layoutButton() {
        e(button).B(getButtonWidth()).v();
    }

    protected float getButtonWidth() {
        return 70f;
    }
}
