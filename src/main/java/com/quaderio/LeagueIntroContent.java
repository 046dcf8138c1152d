/*
 * Builds the league introduction: a back button that runs onBack, then a wrapped title, a star
 * image and wrapped body text, with empty cells above and below.
 */
package com.quaderio;

import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;
import com.quaderio.ui.util.WidgetUtils;

/**
 * Introduction to leagues with a back button at the top.
 */
public class LeagueIntroContent extends LayoutTable {
    /**
     * Loads the leagues bundle for the FILLED_STAR image; call it before constructing this
     * content.
     */
    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
    }

    public LeagueIntroContent(Task onBack) {
        // The back button gets a new task that calls Task.Functions.run with onBack only when it
        // is clicked.
        e(WidgetUtils.createBackButton((Task) () -> Task.Functions.run(onBack))).d().u().v();
        ae().a(Integer.valueOf(1), Integer.valueOf(55)).h().v();
        e(new Label(Strings.LEAGUE_INTRO_TITLE, Style.createCapsLabelStyle(62, Style.WHITE, true), TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).d().g().c(Value.b(0.6F)).v();
        e(A.leagues.FILLED_STAR.asImage()).r(60.0F).v();

        e(new Label(Strings.LEAGUE_INTRO_TEXT, Style.BODY_34, TextAlign.CENTER, NewFontRenderer.Fitting.WRAP)).d().g().c(Value.b(0.6F)).r(44.0F).v();
        ae().a(Integer.valueOf(1), Integer.valueOf(100)).h();
    }
}
