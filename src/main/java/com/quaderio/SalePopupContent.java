/*
 * Builds a sale popup as a stack of layers over the sale's background image. The layers are the
 * badge banner, a reward panel, an optional top image, a looping animation, an optional gold
 * amount, the title and description, and a buy button. The style config is loaded into a static
 * field in the constructor, so every instance and the static createRewardRow share whichever
 * config the latest construction loaded. Pressing buy forwards the sale's gold package, the button
 * and a purchase reference carrying the sale id to the listener set by setListener. A sale with
 * more than three rewards shows the first three plus a link that opens SaleRewardsScreen with the
 * full list.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.quaderio.debug.Log;
import com.quaderio.flanimation.Flanimation;
import com.quaderio.flanimation.FlanimationWidget;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.gen.Strings;
import com.quaderio.ui.popups.popup.Popup;
import com.quaderio.ui.popups.sale.SalePopupScreen;
import com.quaderio.ui.purchasing.cashshop.Sale;
import com.quaderio.ui.rewards.RewardBuilder;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.CountdownLabel;
import com.quaderio.vw.api.Reward;

public class SalePopupContent extends LayoutTable implements CountdownCallback {
    Button buyButton;
    CountdownLabel countdown;
    final CashShopData purchaseService;
    private PurchaseButtonBinder listener;
    private final String saleId;
    /**
     * Created with the instance and stacked above the buy button; getBuyContainer exposes it so
     * callers can place content over the button.
     */
    private final LayoutTable buyContainer = new LayoutTable();
    /**
     * Static and overwritten by each constructor call. createRewardRow reads it, so at least one
     * SalePopupContent must have been constructed first; otherwise style is null.
     */
    private static SaleStyleConfig style;

    /**
     * Configuration class used for styling the {@link SalePopupContent}
     */
    public static class SaleStyleConfig {
        public LabelStyle descriptionStyle;
        public LabelStyle rewardStyle;
        public int rewardSpacing;
        public boolean compactRewards;
        public float verticalMargin;
        public Action.Consumer1<LayoutTable> bannerLayout;
        public Drawable backgroundDrawable;
        public LabelStyle ctaLabelStyle;
        public TextButton.TextButtonStyle overrideButtonStyle;

        public SaleStyleConfig() {
            this.descriptionStyle = SkinAssets.labelStyles.largeBoldBlueLabel;
            this.rewardStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
            this.rewardSpacing = 35;
            this.compactRewards = true;
            this.verticalMargin = -20f;
            // The default banner layout adds a white divider whose -18 left and right padding lets
            // it reach past the panel sides.
            this.bannerLayout = layout -> WidgetUtils.addWhiteDivider(layout).pad(0f, -18f, 6f, -18f);
            this.backgroundDrawable = SkinAssets.tint(SkinAssets.hardRoundedCell, SkinAssets.colors.whiteColor);
            this.ctaLabelStyle = SkinAssets.labelStyles.mediumBoldGrayLabel;
        }

        public void applyBackground(LayoutTable over, Sale sale) {

            // Red for sale-type sales, orange for all others.
            over.setBackground(SkinAssets.tint(SkinAssets.white, sale.isSaleType() ? SkinAssets.colors.redBrightColor : SkinAssets.colors.orangeColor));
        }
    }

    /**
     * Lays out icon, name and amount in one row. The icon cell is 50 wide with 20 of padding on
     * each side and the name cell is 250 wide. A flexible spacer follows, and the amount is pushed
     * to the right edge of a 50-wide cell by its own spacer.
     */
    public static Actor createRewardRow(Reward reward) {
        final RewardBuilder rewardWidget = new RewardBuilder(reward).setPadding(50);
        return new LayoutTable() {{
            add(rewardWidget.build()).padRight(10 * 2).padLeft(10 * 2).width(25 * 2);
            add(new Label(reward.name, style.rewardStyle)).width(125 * 2);
            addSpacer().expand().fill();
            add(new LayoutTable() {{
                addSpacer().expand().fill();
                add(new Label("" + reward.amount, style.rewardStyle));
            }}).width(25 * 2).right().padRight(10);
        }};
    }

    public SalePopupContent(final Sale sale, final boolean gold) {
        style = Preconditions.cast(App.getConfig().get("screens.sale.banner,cofig"));
        Log.logVerbose(20 * 2);
        this.purchaseService = App.getManager(CashShopData.class);
        // Kept so getSaleId can answer after construction without holding the sale.
        this.saleId = sale.saleId;

        stack(new LayoutTable() {{
            add(new CoverImage(sale.backgroundUrl)).expand().fill();
        }}, new SaleBannerSection(this, sale, this), new LayoutTable() {{
            add(new LayoutTable() {{
                setBackground(style.backgroundDrawable);

                // bonus details
                final Array<Reward> rewards = sale.rewards;
                // The header strip exists only when there is a rewards list. Its -20 top padding
                // and verticalMargin side padding (-20 by default) stretch it past the panel
                // edges.
                if (rewards != null) {
                    add(new LayoutTable() {{
                        Label bonusTitle = new Label(sale.bonusTitle, SkinAssets.labelStyles.mediumBoldWhiteLabel, NewFontRenderer.Fitting.FIT);
                        bonusTitle.setAlign(TextAlign.CENTER);
                        add(bonusTitle).expandX().fill().padBottom(18f).padTop(18f);
                        style.applyBackground(this, sale);
                    }}).expand().fill().pad(-20f, style.verticalMargin, 0, style.verticalMargin);
                }

                row();

                // The configured banner layout is applied whether or not the sale has rewards.
                Action.Functions.accept(style.bannerLayout, this);

                //actual rewards
                if (rewards != null) {
                    add(new LayoutTable() {{
                        // Shows at most three rewards. A divider follows every shown row except
                        // the last one when nothing overflows; with overflow the third row also
                        // gets one, separating it from the link. For two rewards the result is
                        // row, divider, row; for five it is three rows, each followed by a
                        // divider.
                        for (int i = 0; i < Math.min(rewards.size, 3); i++) {
                            add(createRewardRow(rewards.get(i))).height(style.rewardSpacing);
                            row();
                            if (i == Math.min(rewards.size, 3) - 1 && !hasOverflowRewards(rewards)) {
                                continue;
                            }

                            // Compact mode uses the white divider; otherwise the hashed divider
                            // image fills the width.
                            if(style.compactRewards){
                                WidgetUtils.addWhiteDivider(this).pad(10f, 2f, 10f, 2f);
                            }else{
                                add(new Image("ui/common/hashDivider.png")).expandX().fill().pad(10f, 2f, 10f, 2f);
                            }
                            row();
                        }
                        addSpacer().expandX().fill();
                    }}).width(450);
                }

                // link that opens the full reward list
                if (rewards != null && hasOverflowRewards(rewards)) {
                    row();
                    add(new LayoutTable() {{
                        setTouchable(Touchable.enabled);
                        add(new Label(Strings.ciX, style.ctaLabelStyle));
                        addListener(new ClickListener() {

                            @Override
                            public void onClick() {
                                super.onClick();
                                // The full list opens as a popup over the first SalePopupScreen
                                // found. findSalePopup is called twice here, once only for
                                // logging.
                                SaleRewardsScreen rewardsScreen = new SaleRewardsScreen(rewards);
                                Log.logVerbose("Showing popup. Parent: " + findSalePopup());
                                App.getStageManager().open(findSalePopup(), new Popup(rewardsScreen), new ResumeTransition()).commit();
                            }
                        });
                    }}).size(200f, style.rewardSpacing).padTop(5f);
                } else {
                    row();
                    addSpacer().expand().fill().height(5f);
                }
            }}).expandX().fill().top().width(450).padTop(354.0f);
            row();
            addSpacer().expand().fill();
        }},  new LayoutTable() {{
            if (sale.topUrl != null) {
                // Gold package sales give the top image -60 bottom padding.
                add(new CoverImage(sale.topUrl)).padBottom(gold && sale.isPackageSale() ? -60f : 0);
            }
            // Touch is disabled so this overlay does not block touches meant for layers beneath
            // it.
            setTouchable(Touchable.disabled);
        }}, new LayoutTable() {{
            add(new LayoutTable() {{
                setTouchable(Touchable.disabled);
                Flanimation anim = App.getAssetManager().get(Flanimation.class, "");
                // Pairs the animation asset with a bitmap library built from the texture atlas
                // asset. The animation plays on repeat in a 40-square cell offset 330 down and 90
                // right.
                FlanimationPlayer playerTable = new FlanimationPlayer(anim, loadFlanimationData());
                add(new FlanimationWidget(playerTable, FlanimationWidget.PlaybackMode.REPEAT.createBehavior()));
            }}).expand().fill().top().left().squareSize(20f * 2).padTop(165 * 2).padLeft(45 * 2);
        }}, new LayoutTable() {{
            // The gold amount shows only when sale.showAmount is set. It sits in a 200-by-50 cell
            // at 180 right and 292 down, coloured by sale.goldColor.
            if (sale.showAmount) {
                add(new LayoutTable() {
                    {
                        add(new Label(String.valueOf(sale.getGoldAmount()), new LabelStyle(SkinAssets.fonts.largeBoldFont, 30 * 2, sale.goldColor))).
                                left().expandX().fill();
                    }
                }).expand().fill().top().left().size(100 * 2, 25 * 2).padTop(146 * 2).padLeft(90 * 2);
            }
        }}, new LayoutTable() {{
            add(new LayoutTable() { // text table
                {
                    add(new Label(sale.title, new LabelStyle(SkinAssets.fonts.largeBoldFont, sale.titleColor), NewFontRenderer.Fitting.FIT)).left();
                    row();
                    // The description wraps within 340 while the title is fitted. The whole text
                    // block is 360 by 115, placed 50 from the left for gold sales and 30
                    // otherwise.
                    add(new Label("" + sale.description, new LabelStyle(SkinAssets.fonts.smallMediumFont, sale.descriptionColor), NewFontRenderer.Fitting.WRAP)).width(170 * 2).left();
                }
            }).expand().fill().top().left().size(180 * 2, 57.5f * 2).padTop(113f).padLeft(gold ? 25 * 2 : 15 * 2);
        }}, new LayoutTable() {{
            // The label is "$" followed by the gold package price.
            final String priceText = "$" + sale.goldPackage.getPrice();
            TextButton.TextButtonStyle buttonStyle = gold ? GoldPurchaseWidget.createGoldButtonStyle() : GoldPurchaseWidget.createCashButtonStyle();
            // A style override from the config wins over the gold or cash style chosen by the gold
            // flag.
            TextButton.TextButtonStyle appliedStyle = style.overrideButtonStyle != null ? style.overrideButtonStyle : buttonStyle;
            buyButton = new TextButton(priceText, appliedStyle);
            // buyContainer sits above the button in the stack. The pair is placed at the bottom
            // with -80 bottom padding for gold sales and 48 otherwise.
            stack(buyButton, buyContainer).width(140 * 2).height(35 * 2).expand().fill().bottom().padBottom(gold ? -40 * 2 : 24 * 2).width(450);
            buyButton.addListener(new ClickListener() {
                @Override
                public void onClick() {
                    if(listener != null) {
                        // The purchase reference carries the sale id, unlike SaleOfferFactory,
                        // which passes none; with no listener set, the click does nothing.
                        listener.bindPurchase(sale.goldPackage, new BillingApi.PurchaseRef(sale.saleId, null), buyButton);
                    }
                }
            });
        }});
    }

    @Override
    public void onCountdownTick(CountdownLabel.FinishListener finishListener) {
            // Hands the finish listener to the countdown label.
            countdown.setFinishListener(finishListener);
    }

    /**
     * Gets the {@link Button} associated with the Buy button
     * @return {@link Button} associated with the Buy button
     */
    public Button getBuyButton() {
        return buyButton;
    }

    /**
     * Gets the {@link LayoutTable} associated with the Buy button container
     * @return {@link LayoutTable} associated with the Buy button container
     */
    public LayoutTable getBuyContainer() {
        return buyContainer;
    }

    /**
     * Gets the {@link Sale} id
     * @return the {@link Sale} id
     */
    public String getSaleId() {
        return saleId;
    }

    public void setListener(PurchaseButtonBinder listener) {
        this.listener = listener;
    }

    private BitmapLibrary loadFlanimationData() {
        // Wraps the texture atlas asset in a BitmapLibrary for the animation player.
        return BitmapLibrary.load(App.getAssetManager().get(TextureAtlasAsset.class, ""));
    }

    /**
     * Returns the first SalePopupScreen in the stage manager's screen list, or null if there is
     * none.
     */
    private BaseScreen findSalePopup() {
        for(BaseScreen screen : App.getStageManager().getScreens()){
            if(screen instanceof SalePopupScreen){
                return screen;
            }
        }
        return null;
    }

    private boolean hasOverflowRewards(Array<Reward> rewards) {
        // Exactly three rewards is not overflow: all three fit and no link is shown.
        return rewards.size > 3;
    }

}
