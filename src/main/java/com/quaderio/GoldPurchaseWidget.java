/*
 * Builds a one-row purchase panel whose banner, price label and buy button all come from a
 * GoldPurchaseCellFactory, styled by a GoldPurchaseConfig read from the app config. The
 * constructor first runs the config's screenState action. It then asks the factory for the banner,
 * the price label and the button in that order, and finally adds a shadow strip. A click on the
 * buy button runs whatever onBuy action is set at that moment, so setOnBuy may be called after
 * construction. When a button-row map is given, the buy button is registered in it with the
 * overlay table stacked above it.
 */
package com.quaderio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widget.SpendButton;

/**
 * Popup for displaying a gold purchase
 */
public class GoldPurchaseWidget extends LayoutTable {
    private Button buyButton;
    private Action onBuy;
    /**
     * Field initializers run before the constructor body, so the config is already loaded when the
     * constructor hands it to the factory.
     */
    private GoldPurchaseConfig config = Preconditions.cast(App.getConfig().get("screens.goldpurchase.config"));

    /**
     * Configuration class used for styling the {@link GoldPurchaseWidget}
     */
    public static class GoldPurchaseConfig {
        public LabelStyle labelStyle = new LabelStyle(SkinAssets.labelStyles.largeBoldGrayLabel);
        public int bottomPadding;
        public int buttonOffsetY = 33;
        /**
         * Each config instance gets a freshly built cash style rather than a shared one.
         */
        public TextButton.TextButtonStyle buttonStyle = GoldPurchaseWidget.createCashButtonStyle();
        public int bannerOffset = 0;
        public LabelStyle saleLabelStyle = SkinAssets.labelStyles.mediumBoldOrangeLabel;
        public int saleOffset = 0;
        public int buttonHeight = 75;
        public SpendButton.SpendButtonStyle spendButtonStyle = SpendButton.SpendButtonStyle.GREEN_CASH;
        public Action screenState;

        /**
         * The default background is the white drawable tinted gray241; the constructor applies it
         * to the inner row table.
         */
        public void applyBackground(LayoutTable over){
            over.setBackground(SkinAssets.tint(SkinAssets.white, SkinAssets.colors.gray241Color));
        }
    }

    /**
     * Returns a custom button style
     */
    public static TextButton.TextButtonStyle createGoldButtonStyle() {
        // Starts from a copy of the large green style and borrows the large orange disabled
        // background. It sets the pressed font colour equal to the normal one, so the text colour
        // does not change on press.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.textButtonStyles.largeGreenStyle);
        style.disabled = SkinAssets.textButtonStyles.largeOrangeStyle.disabled;
        style.downFontColor = style.fontColor;
        return style;
    }

    /**
     * Returns a custom button style
     */
    public static TextButton.TextButtonStyle createCashButtonStyle() {
        // The disabled state shows a gray216-tinted thin white outline with matching gray216 text.
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.textButtonStyles.largeGreenStyle);
        style.disabled = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.colors.gray216Color);
        style.disabledFontColor = SkinAssets.colors.gray216Color;
        return style;
    }

    public GoldPurchaseWidget(final GoldPurchaseCellFactory factory, ObjectMap<Button, LayoutTable> buttonRows) {
        // Runs before any layout is built.
        Action.Functions.run(config.screenState);

        // bundle info
        defaults().padLeft(15f).padRight(15f);
        add(new LayoutTable() {{
            config.applyBackground(this);
            add(factory.createBanner(config)).padLeft(4f).padTop(0f).left().size(160, 150f);
            add(factory.createPriceLabel(config)).expandX().fill();
            // Overlay stacked above the buy button; touch is disabled on it so presses fall
            // through to the button beneath.
            final LayoutTable prev = new LayoutTable();
            prev.setTouchable(Touchable.disabled);
            buyButton = factory.createBuyButton(config);
            // The stacked pair is 222 wide and config.buttonHeight tall (75 by default).
            stack(buyButton, prev).size(222f, config.buttonHeight).padRight(config.buttonOffsetY);
            if(buttonRows != null) {
                buttonRows.put(buyButton, prev);
            }
            // The lambda reads onBuy at click time rather than at construction, which is what lets
            // SaleOfferFactory attach its action after building the widget.
            buyButton.a((Actor.a) () -> Action.Functions.run(onBuy));
        }}).fill().expandX().height(150f).endRow();

        // inner shadow
        add(new ImageWidget(SkinAssets.loadDrawable("ui/common/shadowUp.png"))).expandX().fill().height(-10f).padTop(10f).endRow();
    }

    /**
     * Interface for creating the main parts of {@link GoldPurchaseWidget}
     */
    public interface GoldPurchaseCellFactory {
        public Actor createBanner(GoldPurchaseConfig config);
        public Actor createPriceLabel(GoldPurchaseConfig config);
        public Button createBuyButton(GoldPurchaseConfig config);
    }

    public void setOnBuy(Action onBuy) {
        this.onBuy = onBuy;
    }
}
