/*
 * Reward toast for the news points currency: the constructor sets up the base toast for
 * NEWS_POINTS and refreshes the cash shop data, and the two overridden builders supply its rows.
 * The top row shows a title, an info line, today's daily amount and a new content table, after
 * which buildRewardRow is called. The bottom row shows a footer, a red countdown to the daily
 * reset and the trader offers panel.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.quaderio.app.ui.Style;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.widgets.CountdownLabel;

public class NewsPointsPanel extends BaseRewardToast {
    public NewsPointsPanel(App app, String title, Task done) {
        super(app, title, Currency.CurrencyType.NEWS_POINTS, done);
        app.findManager(CashShopData.class).refresh();
    }

    @Override
    protected Actor buildTopRow() {
        return new LayoutTable() {
            {
                am().d().g().t();

                e(new Label(Strings.newsPointsTitle, Style.createCapsLabelStyle(32, Style.WHITE, true))).r(7).n(3).v();

                e(new Label(Strings.newsPointsInfo(5), Style.BODY_28, NewFontRenderer.Fitting.FIT)).r(5).n(2).v();

                // The daily amount here and the reset time in the bottom row both come from the
                // currency manager's daily record for currencyType, fixed to NEWS_POINTS by the
                // constructor.
                e(new Label(Strings.dailyAmount(context.getCurrencyManager().getDailyCurrency(currencyType).getDailyAmount()), Style.createBoldLabelStyle(19, Style.SILVER), NewFontRenderer.Fitting.FIT)).n(2).v();

                e(content = new LayoutTable()).r(19).v();
                buildRewardRow();
            }
        };
    }

    @Override
    protected Actor buildBottomRow() {
        return new LayoutTable() {
            {
                am().d().g().t();

                e(new LayoutTable() {
                    {
                        am().d().g().t();
                        e(new Label(Strings.newsPointsFooter, Style.createCapsLabelStyle(32, Style.WHITE, true))).v();
                        e(new LayoutTable() {
                            {
                                e(new Label(Strings.countdownPrefix, Style.createBoldLabelStyle(28, Style.RED)));
                                e(new CountdownLabel(context.getCurrencyManager().getDailyCurrency(currencyType).getDailyReset(), Style.createBoldLabelStyle(28, Style.RED))).n(4);
                                ae().d().g();
                            }
                        });
                    }
                }).n(1).o(9).v();

                e(new TraderOffersPanel(context, title, presenter)).r(-6).m(6);
            }
        };
    }
}
