/*
 * Lays out a hit summary with two parts. The top area holds mean and standard deviation labels
 * beside a HitGraphWidget. Below it is a row with one count per timing judgement, in display
 * order. Statistics come from the context's HitTracker service, so that service must already be
 * registered.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.quaderio.dance.game.play.context.Difficulty;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;

public class HitStatsPanel extends LayoutTable {
    public HitStatsPanel(GameContext context) {
        // Mean and SD are formatted once at construction, so the labels do not change if hits are
        // added later.
        final HitStatistics statistics = context.getService(HitTracker.class).getStatistics();
        a(SkinAssets.withPadding(SkinAssets.white, 1, 1, 1, .85f));
        p(25);

        e(new LayoutTable() {
            {
                // The content table is set to Touchable.disabled, while the panel itself ends up
                // Touchable.enabled.
                a(Touchable.disabled);

                e(new LayoutTable() {
                    {
                        // %.1f rounds to one decimal, so a mean of -3.46 shows as "Mean = -3.5".
                        e(new Label(String.format("Mean = %.1f", statistics.getMean()), UiStyles.simpleLabelStyle(42, UiStyles.darkPlum))).d().t();
                        e(new Label(String.format("SD = %.1f", statistics.getStandardDeviation()), UiStyles.simpleLabelStyle(42, UiStyles.darkPlum))).d().u();
                    }
                }).d().g();
                aG();
                e(new HitGraphWidget(context, statistics)).w(25).c().f();
            }
        }).c().f().v();

        e(new LayoutTable() {
            {
                a(SkinAssets.withPadding(SkinAssets.white, 1, 1, 1, .85f));
                for (final Difficulty.TimingJudgement stat : Difficulty.TimingJudgement.getDisplayOrder()) {
                    e(new LayoutTable() {
                        {
                            // Counts come from the context camera's getJudgementCount, not from
                            // the HitStatistics list.
                            final String targetString = String.valueOf(context.getCamera().getJudgementCount(stat));
                            e(new Label(targetString, UiStyles.simpleLabelStyle(50, UiStyles.darkPlum))).v();
                            e(new Label(Strings.f(stat.name).toUpperCase(), UiStyles.simpleLabelStyle(32, UiStyles.darkPlum)));
                        }
                    }).d().y().l(15);
                }
            }
        }).d().f().r(30);

        a(Touchable.enabled);
    }
}
