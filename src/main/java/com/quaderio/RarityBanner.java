/*
 * Builds a rank banner: the skin's rarity_banner drawable, tinted with the rank color at 0.9
 * alpha, with a group holding the rank name label in capitals on top. The label is centered,
 * fitted and set in a font of the given size, and the table around it is capped by the given
 * width.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;

/**
 * Displays a banner with the monster's rank / tier.
 * 
 */
public class RarityBanner extends Table {
    public final RankInfo rarity;
    private final int fontSize;
    
    public RarityBanner(RankInfo rarity, int fontSize, float width) {
        this.rarity = rarity;
        this.fontSize = fontSize;
        buildBanner(width);
    }
    
    private void buildBanner(float width) {
        Skin skin = UiAssets.getSkin();
        Color c = rarity.getColor();
        c.a = 0.9f;
        LabelStyle ls = new LabelStyle(Fonts.LabelStyles.smallBoldWhiteLabel);
        // The shared smallBoldWhiteLabel is wrapped in a new style first, so only this banner's
        // style gets the resized font.
        ls.font = new Font(ls.font.font, fontSize);
        // Two spaces pad each side of the name.
        Label label = new Label("  " + rarity.getName() + "  ", ls);
        final Group banner = new Group();
        label.setAlign(TextAlign.CENTER);
        label.setFitting(NewFontRenderer.Fitting.FIT);
        label.setForceAllCaps(true);
        final Table t = new Table() {
            {
                e(label).B((int)width);
            }
        };
        t.r(0);
        t.s(0);
        t.aO();
        banner.c(t);
        banner.e(45);
        banner.e(t.H(), t.u());
        
        // Make sure this is in the center-pivoted format
        banner.b(t.H() / 2, t.u() / 2);
        banner.a(Touchable.disabled);
        c(banner);
        // Padding is derived from fontSize: with 34, as monster cards pass, fontSize times 1.25
        // gives 42.5. A width of 50 or less passes -2 to n() instead of 0.
        a(new Image(skin.a("rarity_banner", c)), new Table() {
            {
                e(banner).n(8).r(8).o(fontSize * 1.25f).m(fontSize * 1.25f);
            }
        }).n(width <= 50 ? -2 : 0).v(width);
    }
}
