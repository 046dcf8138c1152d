/*
 * Base for popup toasts about a daily currency reward. Subclasses supply the top and bottom rows,
 * and this class stacks them above one button whose listener runs the given Action. The left and
 * right panels are empty, and the preview is a bare table. buildRewardRow fills the subclass-owned
 * content table with the reward, a divider and a progress line, all read from the currency
 * manager. A currency label calls buildRewardRow again to rebuild the row with fresh numbers.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.skin.Skin;
import com.quaderio.currency.Currency;
import com.quaderio.font.Label;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.widgets.ProgressBar;
import com.quaderio.vw.api.Reward;

public abstract class BaseRewardToast extends PopupBase.ContentPopupBase {
    protected final App context;
    protected final String title;
    protected final Action presenter;
    /**
     * Not final and not checked in the constructor; buildRewardRow passes it to getDailyCurrency,
     * so it must be set by then.
     */
    protected Currency.CurrencyType currencyType;
    /**
     * Never assigned in this class; a subclass must set it before buildRewardRow runs, or
     * content.a() throws a NullPointerException.
     */
    protected LayoutTable content;
    public BaseRewardToast(final App app, final String title, final Currency.CurrencyType currencyType, final Action presenter) {
        super(new PopupBase.PlainPopupStyle());
        this.context = Preconditions.c(app);
        this.title = Preconditions.c(title);
        this.presenter = Preconditions.c(presenter);
        this.currencyType = currencyType;
    }

    /**
     * Both side panels return null; this toast only builds a preview and a main area.
     */
    @Override
    public Actor buildLeftPanel(final Skin skin) {
        return null;
    }

    @Override
    public Actor buildRightPanel(final Skin skin) {
        return null;
    }

    @Override
    public Actor buildPreview(final Skin skin) {
        return new LayoutTable() {
            {
                a(SkinAssets.black);
            }
        };
    }

    @Override
    public Actor buildMain(final Skin skin) {
        return new LayoutTable() {
            {
                a(SkinAssets.black);
                e(new LayoutTable() {
                    {
                        e(new LayoutTable() {
                            {
                                am().d().g().t();
                                e(buildTopRow()).o(9).v();
                                e(buildBottomRow()).r(40).v();
                            }
                        }).d().g().a(0, 88f, 0, 81f).v();
                        // The button's listener runs presenter.execute(), so what it does depends
                        // entirely on the Action passed in.
                        e(new TextButton(Strings.zk, Style.Buttons.createBlackButton(false)) {
                            {
                                ad().forceAllCaps = true;
                                a(ActionClickListener.create(presenter));
                            }
                        }).e(Style.Buttons.DEFAULT_SIZE).r(57).c().f().a();
                    }
                }).B(564).c().f().r(-5);
            }
        };
    }

    protected abstract Actor buildTopRow();

    protected abstract Actor buildBottomRow();

    /**
     * The daily amount and daily cap are each read once, so the reward count, the bar and the text
     * all show the same snapshot.
     */
    protected void buildRewardRow() {
        final int current = context.getCurrencyManager().getDailyCurrency(currencyType).getDailyAmount();
        final int max = context.getCurrencyManager().getDailyCurrency(currencyType).getDailyMax();
        Reward reward = new Reward();
        reward.type = currencyType.toString();
        // The reward shows the current daily amount, not the cap.
        reward.amount = current;
        final RewardBuilder builder = new RewardBuilder(reward).setPadding(46).setLabelStyle(Style.BODY_34);
        // This runs before each rebuild adds its new table, including rebuilds triggered from the
        // label callback below.
        content.a();
        content.e(new LayoutTable() {
            {
                e(new LayoutTable() {
                    {
                        e(builder.build()).v(50);
                        SubscribedCurrencyLabel label = (new SubscribedCurrencyLabel(currencyType, Style.TITLE_28));
                        // Re-enters buildRewardRow so the whole row is rebuilt with the new
                        // amounts.
                        label.setCallback(() -> buildRewardRow());
                        e(label).r(5).n(11f);
                        ae().d().g();
                    }
                }).B(143);
                e(new LayoutTable() {
                    {
                        e(new FixedSizeActor(1, Style.SILVER)).c().f().m(2);
                    }
                }).e(31).r(6);
                e(new LayoutTable() {
                    {
                        e(new Label(Strings.aJS, Style.BODY_28));
                        e(new ProgressBar(current, max, Style.ProgressBarStyles.createAlternate())).d().g().e(4).r(1).n(9f);
                        // For current 3 and max 10, these two labels read "3" and "/10", beside a
                        // bar built from the same two values.
                        e(new Label(String.valueOf(current), Style.BODY_28)).n(7f);
                        e(new Label(String.format("/%d", max), Style.createBoldLabelStyle(28, Style.GRAY)));
                    }
                }).d().g().r(4).n(20);
            }
        }).d().g();
    }
}
