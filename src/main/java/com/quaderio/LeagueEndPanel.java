package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.A;
import com.quaderio.gen.Strings;

/**
 * Panel shown at the end of a league. While the league's end time is still active this displays a
 * {@link LeagueRankTimerPanel} and an exit button, otherwise it shows a {@link LeaguePlayerStatsPanel}.
 */
public class LeagueEndPanel extends LayoutTable {
    public static void preloadAssets(AssetBundle assets) {
        assets.addAll(A.leagues.getBundle());
        LeagueRankTimerPanel.preloadAssets(assets);
    }

    /**
     * @param league      Information about the league
     * @param runWhenDone Callback to run when the rank timer finishes
     * @param runExit     Callback to run when the exit button is clicked
     */
    public LeagueEndPanel(App context, League league, Task runWhenDone, Task runExit) {
        a(new TiledDrawable(A.leagues.BACKGROUND.asDrawable()));
        a(new Actor[]{new LayoutTable() {
            {
                am().d().g();
                e(new Label(Strings.LEAGUES_TITLE, Style.createCapsLabelStyle(62, Style.BLACK_ALT, true), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).c(Value.b(0.8F)).r(36.0F).v();
                // While the end time is active, this shows the timer panel. Once it is not, it
                // shows the final stats.
                if (league.getCountdown().isRunning()) {
                    e(new LeagueRankTimerPanel(league, runWhenDone)).r(8.0F).v();
                } else {
                    e(new LeaguePlayerStatsPanel(context, league)).r(8.0F).v();
                }
                ae().c().f();
            }
        }, new LayoutTable() {
            {
                // The exit button exists only while the league is running. After it ends, the
                // claim flow is the way out.
                if (league.getCountdown().isRunning()) {
                    Button exitButton = new Button() {
                        {
                            e(new ImageWidget(SkinAssets.tint(SkinAssets.closeCrossUp, Style.BLACK)));
                        }
                    };
                    // The button is drawn as the close cross, tinted black, with 24 of padding.
                    exitButton.d(true);
                    exitButton.a((Actor.a) () -> Task.Functions.run(runExit));
                    exitButton.p(24.0F);
                    e(exitButton).c().w().u();
                }
            }
        }}).c().f();
    }
}
