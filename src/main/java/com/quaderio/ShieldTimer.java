/*
 * Shows the minigame shield image with a seconds label such as "30s" stacked over it. The content
 * is built the first time the T() hook runs and kept in shieldContent, so later calls do not
 * rebuild it. Because seconds is only set in the constructor, the label text does not change.
 * preload adds the minigame assets to a bundle.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.A;

/**
 * An icon with a timer in seconds overlayed on top
 * 
 */
public class ShieldTimer extends Table {
    private final LabelStyle labelStyle;
    private int seconds;
    private Table shieldContent;
    
    public static void preload(AssetBundle bundle) {
        bundle.add(A.minigame.getAssets());
    }
    
    public static final LabelStyle timerStyle = Style.createBoldLabelStyle(50, Style.WHITE);
    
    public ShieldTimer(@SuppressWarnings("hiding") int seconds, LabelStyle labelStyle) {
        this.seconds = seconds;
        this.labelStyle = Preconditions.copy(labelStyle);
    }
    
    @Override
    protected void T() {
        super.T();
        if (shieldContent == null) {
            buildShield();
        }
    }
    
    private void buildShield() {
        a();
        e(shieldContent = new Table() {
            {
                a(A.minigame.SHIELD.createImage(Scaling.fit), new Table() {
                    {
                        e(new Label(String.format("%ds", seconds), labelStyle));
                    }
                });
            }
        }).c().f();
    }
}
