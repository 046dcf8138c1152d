/*
 * Shows a list of rewards as a swipeable carousel, one page per reward with its background, icon
 * and amount badge. Below it come a heading, a label naming the current reward and a close button.
 * With two or more rewards, a page indicator follows the carousel. The carousel's scroll events
 * are then forwarded to the indicator and to any listener supplied through setListener, such as
 * RewardCarouselPresenter's, which calls back into onProgress.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.vw.api.Reward;

public class RewardListPopup extends BaseDetailScreen implements RewardCarouselPresenter.View {

    final Array<Reward> rewards;
    final CarouselList carousel = new CarouselList();
    Button back;
    Button close;
    Label rewardCount, collectedLabel;
    /**
     * Set by setListener and read on each scroll event, so it can be installed before or after
     * buildContent.
     */
    CarouselList.ScrollListener extraListener;

    public RewardListPopup(Array<Reward> rewards) {
        this.rewards = rewards;
    }

    @Override
    public void load(AssetBundle bundle) {
        super.load(bundle);
        bundle.add(Texture.class, "ui/rewards/rewardBG.png", new TextureLoader());
    }

    @Override
    public void setListener(CarouselList.ScrollListener listener) {
        extraListener = listener;
    }

    @Override
    public void onProgress(int index) {
        // Assumes buildContent has created collectedLabel and that index lies within rewards.
        collectedLabel.setText(Strings.ae(rewards.b(index).name));
    }

    @Override
    public void buildContent(LayoutTable leftContainer, LayoutTable detailContainer) {
        WidgetUtils.addTitleLabel(leftContainer, skin, Strings.bqK, back = createBackButton(), null);
        WidgetUtils.addDivider(leftContainer);

        detailContainer.e(new Table() {{
            for (Reward reward : rewards) {
                carousel.addPage(new Table() {{
                    e(new Table() {{
                        e(new StackTable() {{
                            e(new ImageWidget(Fonts.loadDrawable("ui/rewards/rewardBG.png")));
                            e(new RewardBuilder(reward).setPadding(200).build());
                            e(new Table() {{
                                e(new Table() {{
                                    a(Fonts.loadDrawable("ui/management/itemAmount.png"));
                                    Label amount = new Label(formatAmount(reward), UiStyles.simpleLabelStyle(36, UiStyles.white));
                                    amount.setFitting(NewFontRenderer.Fitting.FIT);
                                    amount.setAlign(TextAlign.CENTER);
                                    e(amount);
                                }}).c().a().u().m(-50).o(-50).v(60);
                            }});
                        }}).v();
                    }

                        // Amount 2 with offset 4 shows "2 - 6", and an offset of 0 shows just "2".
                        // Each end of a range is raised to at least 1.
                        private String formatAmount(Reward reward) {
                            if(reward.amountOffset == 0) {
                                return String.valueOf(reward.amount);
                            }
                            return String.format("%d - %d", (Object) Math.max(1, reward.amount), Math.max(1, reward.amount + reward.amountOffset));
                        }
                    }).m(50).v(275).f();
                }}).B(App.getScaledHeight(0));
            }
            e(carousel).d().f().v();

            // With a single reward no indicator or scroll listener is installed, so extraListener
            // never receives events.
            if (rewards.size > 1) {
                PageIndicator pageIndicator = new PageIndicator(rewards.size, UiStyles.steel, UiStyles.white);
                carousel.setListener(new CarouselList.ScrollListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        if (rewardCount != null) {
                            rewardCount.setText(formatRewardText(rewards.b(index)));
                        }
                        pageIndicator.onIndexChanged(index);

                        // Runs after the popup's own label and indicator updates for the same
                        // index.
                        if (extraListener != null) {
                            extraListener.onIndexChanged(index);
                        }
                    }


                    @Override
                    public void onOffsetChanged(float pageProgress) {
                        pageIndicator.onOffsetChanged(pageProgress);

                        if (extraListener != null) {
                            extraListener.onOffsetChanged(pageProgress);
                        }
                    }
                });
                e(pageIndicator).w(20);
            }

        }}).a(60, 0, 60, 0).v();

        detailContainer.e(new Label(Strings.bqL, UiStyles.simpleLabelStyle(42, UiStyles.gold))).v();

        if (rewards.b(0) != null) {
            detailContainer.e(new Table() {{
                Label collectLabel = new Label("", UiStyles.simpleLabelStyle(36, UiStyles.white), NewFontRenderer.Fitting.FIT);
                // collectedLabel must be set before onProgress(0) below, which writes the first
                // reward's name into it.
                collectedLabel = collectLabel;
                e(collectLabel);

                onProgress(0);
            }}).a(10, 40, 0, 40).v();
        }

        detailContainer.ae().c().f().v();

        detailContainer.e(close = new TextButton(Strings.zk, Style.Buttons.createBlackButton(null, false, false))).d().f().e(100);
    }

    /**
     * Builds Strings.SP followed by the amount wrapped in #ffc936 markup, so amount 3 gives
     * Strings.SP + " {#ffc936|3}".
     */
    private String formatRewardText(Reward reward) {
        return Strings.SP + " {#ffc936|" + reward.amount + "}";
    }
}
