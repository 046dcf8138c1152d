package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.gacha.Gacha;
import com.quaderio.gen.Strings;

/**
 * The spin buttons of a gacha: a free spin button showing how many spins it gives, and a paid one showing what
 * the spins cost.
 */
public final class GachaButtonFactory {
    private GachaButtonFactory() {
    }

    /** The text of a button that gives the number of spins */
    public static String spinCountLabel(int spins) {
        return Strings.spinCount(spins);
    }

    /** A button for the number of free spins of the gacha; the click may be null */
    public static TextButton createButton(TextureAtlasAsset atlas, Gacha gacha, int spins, Actor.a onClick) {
        return button(spinCountLabel(spins), onClick);
    }

    /** A button for paid spins: one spin at the cost, or with allPulls every spin the gacha allows at once */
    public static TextButton createButton(TextureAtlasAsset atlas, Gacha gacha, int cost, Actor.a onClick, boolean allPulls) {
        final int total = allPulls ? cost * Math.max(1, gacha.getSpinAllCap()) : cost;
        return button(String.valueOf(total), onClick);
    }

    private static TextButton button(String text, Actor.a onClick) {
        final TextButton button = new TextButton(text, SkinAssets.TextButtonStyles.mediumBoldOrangeStyle);
        if (onClick != null) {
            button.a(onClick);
        }
        return button;
    }
}
