/*
 * Builds an end-game reward panel as a header with a reward count above a SnapScrollPane of pages,
 * plus arrow buttons when there is more than one page. The constructor turns each reward map into
 * a Reward and notes chest data. getActor() fills pages in the same way getPageCount() counts
 * them. Page changes from swipes or arrow clicks pass through onPageChanged(), which sets both
 * arrows from the new index. onShown() and onSuccess() schedule the entry and exit actions on the
 * built panel.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxMap;
import com.esotericsoftware.tablelayout.Value;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

/**
 * Panel that lists end-game rewards, up to three rewards per page, with each chest closing the page
 * it is on. The panel is built lazily by getActor(), which must run before onShown() or
 * onSuccess().
 */
public class RewardPanel implements EndGameWidget.Listener {
    private LayoutTable panel;
    private SnapScrollPane pager;
    /**
     * Order is kept from the input, and paging depends on it because a chest closes its page.
     */
    private final Array<Reward> rewards = new Array<>();
    private boolean hasZeroAmountChest;
    private int chestCount;
    private Button leftButton, rightButton;

    public static void loadAssets(AssetBundle bundle) {
        bundle.add(Texture.class, "ui/common/rightArrowSmall.png", new TextureLoader());
    }

    /**
     * A chest with amount 0 sets hasZeroAmountChest. Every chest, whatever its amount, raises
     * chestCount, and getPageCount() still ends a page at it.
     */
    RewardPanel(Array<GdxMap<String, Object>> rewards) {
        // Reward.fromMap runs for every entry, so a map it cannot parse stops construction.
        for (GdxMap<String, Object> rd : rewards) {
            Reward r = Reward.fromMap(rd);
            if (r.type.equals("chest")) {
                hasZeroAmountChest = hasZeroAmountChest || r.amount == 0;
                chestCount++;
            }
            this.rewards.a(r);
        }
    }

    public LayoutTable getActor() {
        if (panel == null) {
            panel = new LayoutTable() {
                {
                    ae().c().f().v();
                    //Header
                    e(new LayoutTable() {
                        {
                            // Don't count zero amount chests
                            int rewardSize = hasZeroAmountChest ? rewards.size - 1 : rewards.size;
                            // Markup is turned off, so the bracketed count is shown as written,
                            // for example "REWARDS [4]" with the header string upper-cased.
                            Label reward = new Label(String.format("%s [%d]", Strings.REWARDS_HEADER.toUpperCase(), rewardSize), Style.createLabelStyle(28, Style.WHITE), NewFontRenderer.Fitting.FIT);
                            reward.setAlign(TextAlign.CENTER);
                            reward.setMarkupEnabled(false);
                            e(reward).r(5).d().g();
                        }
                    }).b(258, 10).v();
                    //Paging
                    pager = new SnapScrollPane();
                    // Only index changes matter; offset changes are ignored.
                    pager.setListener(new SnapScrollPane.ScrollListener() {
                        @Override
                        public void onIndexChanged(int selectedIndex) {
                            onPageChanged(selectedIndex);
                        }

                        @Override
                        public void onOffsetChanged(float offsetRatio) {

                        }
                    });
                    // This loop must follow getPageCount()'s rule, or pages would be empty or
                    // rewards dropped.
                    int pageCount = getPageCount();
                    int rewardIndex = 0;
                    for (int page = 0; page < pageCount; page++) {
                        LayoutTable layoutTable = new LayoutTable();
                        //Get Reward information per page
                        for (int pageReward = 0; pageReward < 3 && rewardIndex < rewards.size; pageReward++) {
                            // rewardIndex carries across pages, so each reward is placed exactly
                            // once.
                            final Reward reward = rewards.b(rewardIndex++);
                            if (reward.type.equals("chest")) {
                                // A chest with a positive amount gets its remote image, name and a
                                // tap that opens a tooltip; any other chest shows only its text in
                                // coral.
                                if (reward.amount > 0) {
                                    layoutTable.e(new LayoutTable() {
                                        {
                                            e(new RemoteImage(reward.image_url, (int) 200.2f, (int) 145.6f)).r(15).v();
                                            e(new Label(reward.getDisplayName(), Style.createBoldLabelStyle(28, Style.WHITE), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).r(-10);
                                            b(new ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    // When no tooltip is built for this reward, the tap
                                                    // does nothing.
                                                    PopupBase rewardPopup = App.getManager(RewardBuilderRegistry.class).createTooltip(reward);
                                                    if (rewardPopup != null) {
                                                        RewardBuilder.RewardPopupConfig rewardPopupConfig = (RewardBuilder.RewardPopupConfig) App.getConfigs().get("config.builder.reward");
                                                        App.getStageManager().push(null, Task.Dispatcher.create(rewardPopupConfig.popupFactory, rewardPopup), new ResumeTransition()).start();
                                                    }
                                                }
                                            });
                                        }
                                    }).c().f();
                                } else {
                                    // Width is given as 0.9 of a reference value, so long chest
                                    // text stays within the page.
                                    layoutTable.e(new Label(reward.text, UiStyles.labelStyle(28, UiStyles.coral), TextAlign.CENTER, NewFontRenderer.Fitting.FIT)).i(Value.b(0.9f)).e(150).m(30).f();
                                }
                                // A chest ends the page
                                break;
                            } else {
                                Stack stack = new Stack();

                                String amount = null;

                                // Every non-chest reward is drawn at size 115 with 10 padding
                                // above and below.
                                RewardBuilder builder = new RewardBuilder(reward).size(115).padding(10, 0, 10, 0);
                                if (reward.amount > 0 || reward.amountOffset > 0) {
                                    // Checked in order, so an amount of 1 shows the type name even
                                    // when amountOffset is also set.
                                    if (reward.amount == 1) {
                                        builder.labelStyle(Style.createBoldLabelStyle(28, Style.WHITE)).fitting(NewFontRenderer.Fitting.WRAP);
                                        amount = App.getManager(RewardBuilderRegistry.class).getTypeName(reward);
                                    } else if (reward.amountOffset > 0) {
                                        // With amount 5 and amountOffset 10 the text shows 5 in
                                        // yellow and "/10" in grey.
                                        amount = String.format("{#%s|%d}{#%s|/%d} ", Style.YELLOW, reward.amount, UiStyles.grey50, reward.amountOffset);
                                    } else {
                                        // With amount 3 this shows a yellow 3 followed by the
                                        // reward's type name.
                                        amount = String.format("{#%s|%d} ", Style.YELLOW, reward.amount) + App.getManager(RewardBuilderRegistry.class).getTypeName(reward);
                                    }
                                }
                                // The text label is padded by -80 at the top and stacked under the
                                // reward table.
                                if (reward.text != null) {
                                    Label label = new Label(reward.text.toUpperCase(), Style.createLabelStyle(28, Style.YELLOW));
                                    label.setAlign(TextAlign.CENTER);
                                    stack.e(WidgetUtils.pad(label, -80, 0, 0, 0));
                                }

                                LayoutTable rewardTable = new LayoutTable();
                                rewardTable.e(builder.build()).B(245).v();
                                // amount stays null when neither amount nor amountOffset is
                                // positive.
                                rewardTable.e(new Label(amount, Style.createBoldLabelStyle(28, Style.WHITE), NewFontRenderer.Fitting.FIT));

                                stack.e(rewardTable);
                                layoutTable.e(stack).B(170).a(38, 0, 24, 0);
                            }
                        }

                        // Every page gets the full-screen layout width.
                        pager.addPage(layoutTable).B(App.getLayoutWidth(ScreenType.FULL_SCREEN));
                    }


                    //Paging Arrows
                    e(new LayoutTable() {
                        {
                            Stack buttonsAndPanel = new Stack();
                            buttonsAndPanel.e(pager);
                            // With one page, no arrows are made and leftButton and rightButton
                            // stay null, which the arrow methods check for.
                            if (pageCount > 1) {
                                buttonsAndPanel.e(new LayoutTable() {
                                    {
                                        am().r(36);
                                        e(leftButton = createArrowButton(true)).n(4);
                                        ae().c().f();
                                        e(rightButton = createArrowButton(false)).o(4);
                                    }
                                });
                            }
                            e(buttonsAndPanel);
                        }
                    }).v();
                    ae().c().f().v();
                }
            };
            // Sets the arrow states for the first page once the buttons exist.
            onPageChanged(0);
            animateArrow(leftButton);
            animateArrow(rightButton);
        }
        // These two run on every call, not only on the first build.
        panel.s().a = 0;
        panel.a(Touchable.disabled);
        return panel;
    }

    @Override
    public void onSuccess() {
        // Uses panel without a check, so getActor() must have run first.
        panel.l();
        panel.a(Touchable.disabled);
        // Its first step is built from the panel's I() minus 800 over 23/60 s.
        panel.a(Actions.b(Actions.b(panel.I() - 800, panel.J(), 23 / 60f, Interpolation.v), Actions.a(0)));
    }

    @Override
    public void onShown() {
        // The first step starts from the panel's I() plus 700, and after 5/60 s it runs a 23/60 s
        // step back to I() and J().
        panel.a(Actions.b(Actions.b(0), Actions.d(panel.I() + 700, panel.J()), Actions.a(Actions.c(5 / 60f), Actions.b(panel.I(), panel.J(), 23 / 60f, Interpolation.v))));
        panel.a(Touchable.childrenOnly);
    }

    /**
     * Both arrows use the same right-arrow image; the left one passes true to loadRegion and -1 to
     * f().
     */
    private Button createArrowButton(final boolean left) {
        Button button = new Button() {
            private ImageWidget image = new ImageWidget(SkinAssets.loadRegion("ui/common/rightArrowSmall.png", left));

            {
                e(image).l(10);

                if (left) {
                    image.f(-1);
                }
            }

            @Override
            public void a(float parentAlpha) {
                // When c_() is true, the draw is skipped entirely.
                if (c_()) {
                    return;
                }
                super.a(parentAlpha);
            }

            @Override
            protected void a(ButtonState state) {
                // Disabled and pressed buttons tint the image gray, and every other state tints it
                // white.
                image.a(state == Button.ButtonState.DISABLED || state == Button.ButtonState.DOWN ? Style.GRAY : Style.WHITE);
            }
        };
        button.a((Actor.a) () -> changePage(left));
        return button;
    }

    /**
     * Counts pages as getActor() builds them: a page closes after three rewards or right after a
     * chest. For example, a regular reward, a chest and a regular reward give 2 pages.
     */
    private int getPageCount() {
        int pages = 0;
        int onPage = 0;
        for (Reward r : rewards) {
            onPage++;
            if (onPage == 3 || r.type.equals("chest")) {
                pages++;
                onPage = 0;
            }
        }
        // A partly filled last page counts too: four regular rewards close one page at the third
        // and leave one reward over, giving 2 pages.
        return onPage > 0 ? pages + 1 : pages;
    }

    /**
     * The new index is the current one plus or minus one, with no range check here.
     */
    private void changePage(boolean left) {
        int dir = left ? -1 : 1;
        pager.scrollToIndex(pager.getSelectedIndex() + dir);
    }

    private void animateArrow(Button button) {
        if (button == null) {
            return;
        }

        button.l();

        // The left arrow gets -5 and the right one 5, and each step is paired with -x over 0.5 s.
        int x = button == leftButton ? -5 : 5;

        button.a(Actions.a(Actions.b(
                Actions.a(x, 0, 0.5f),
                Actions.a(-x, 0, 0.5f))
        ));
    }

    /**
     * Returns early when the panel has no arrows, as for a single page.
     */
    private void onPageChanged(int newPageIndex) {
        if (leftButton == null || rightButton == null) {
            return;
        }

        // leftButton is given whether an earlier page exists and rightButton whether a later one
        // does; on the last of 3 pages these are true and false.
        leftButton.a(newPageIndex > 0);
        rightButton.a(newPageIndex < getPageCount() - 1);
    }
}
