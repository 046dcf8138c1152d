package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.world.nav.NavigationManager.NavigationType;

/**
 * The button of one tab of the main navigation: the tab's name, checked while the tab is
 * selected.
 */
public class NavigationTabButton extends Button {
    protected final App app;
    protected final NavigationType type;
    protected final Label label;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(A.ui.assets());
    }

    public NavigationTabButton(App app, NavigationType type) {
        this.app = Preconditions.checkNotNull(app);
        this.type = Preconditions.checkNotNull(type);
        // The name wraps within the tab's width (a tab of the bar gets an even share of the screen).
        label = new Label(type.getLocalizedName(), Fonts.Styles.smallBoldGrayLabel, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP);
        e(label).f();
    }
}
