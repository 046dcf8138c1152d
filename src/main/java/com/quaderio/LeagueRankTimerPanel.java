/*
 * Builds the running-league panel: a timer icon with a countdown, a star image, and the
 * running-league text fitted to width.
 */
package com.quaderio;

import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

public class LeagueRankTimerPanel extends LayoutTable {
    /**
     * Both bundles are needed: TIMER comes from playHome and FILLED_STAR from leagues.
     */
    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
        assets.addAll(A.playHome.getBundle());
    }

    /**
     * @param league      The current league
     * @param runWhenDone callback to run once the timer elapses
     */
    public LeagueRankTimerPanel(final League league, Task runWhenDone) {
        e(new LayoutTable() {
            {
                e(A.playHome.TIMER.asImage(Style.BLACK));
                // runWhenDone only fires through the countdown label. For a null or already
                // expired league, which the label shows as dashes or an ended message, it never
                // runs.
                e(new CountdownRankLabel(league, Style.createBoldLabelStyle(34, Style.BLACK_ALT), runWhenDone)).n(8.0F);
            }
        }).v();
        e(A.leagues.FILLED_STAR.asImage(Scaling.fillY)).v(Style.gridUnits(14)).r(12.0F).v();
        e(new Label(Strings.LEAGUE_RUNNING_TEXT, Style.createBoldLabelStyle(34, Style.BLACK_ALT), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).d().g().c(Value.b(0.8F)).r(8.0F);
    }
}
