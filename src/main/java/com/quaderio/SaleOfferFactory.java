/*
 * Supplies the banner, price label and buy button for a GoldPurchaseWidget built around one
 * currency package and a caller-supplied content actor. getPopup builds the widget lazily, and the
 * widget's constructor calls back into createBanner, createPriceLabel and createBuyButton. The buy
 * action set afterwards hands the package and the cached button to the purchase listener with no
 * purchase reference. The button is created once and reused. The listener can be set at any time
 * before a click. computeTargetPosition is a separate helper that picks a point on a button
 * depending on whether a purchase reference exists.
 */
package com.quaderio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.quaderio.currency.Currency;
import com.quaderio.currency.PurchasesConfig;
import com.quaderio.debug.Log;
import com.quaderio.font.Label;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.screen.framing.ScreenType;
import com.quaderio.ui.widget.SpendButton;

public class SaleOfferFactory implements GoldPurchaseWidget.GoldPurchaseCellFactory {
    private Actor content;
    private GoldPurchaseWidget popup;
    public Button  button;
    public PurchaseButtonBinder purchaseListener;
    private PurchasesConfig.CurrencyPackage offerPackage;
    private ObjectMap<Button, LayoutTable> buttonRows;

    /**
     * With a null reference, the point starts from half of source.H() and half of source.u() and
     * is shifted by 380 scaled units in x and 30 in y. With a reference, it stays at those halves.
     * Either point goes through source.b before being returned.
     */
    public static Vector2 computeTargetPosition(final Button source, BillingApi.PurchaseRef ref) {
        if(ref == null){
            // The float cast keeps the ratio fractional: for a layout width of 1536 over a base of
            // 1024, scale is 1.5 and the x shift becomes 570.
            float scale = (float) App.getLayoutWidth(ScreenType.FULL_SCREEN) / App.getBaseWidth();
            Vector2 vector2 = new Vector2((source.H() / 2f - 380f * scale), source.u() / 2f - 30f);
            Log.logVerbose("Target coordinates: (no sale package)" + vector2);
            return source.b(vector2);
        }else{
            Log.logVerbose("Target coordinates (sale package): " + source.H() / 2f +" "+source.u() / 2f);
            return source.b(new Vector2(source.H() / 2f, source.u() / 2f));
        }
    }

    public SaleOfferFactory(ObjectMap<Button, LayoutTable> buttonRows, PurchasesConfig.CurrencyPackage offerPackage, Actor content) {
        this.content = content;
        this.offerPackage = offerPackage;
        this.buttonRows = buttonRows;
    }

    /**
     * Built only once, so later calls return the same widget and setListener changes take effect
     * without rebuilding.
     */
    public Actor getPopup() {
        if (popup == null) {
            popup = new GoldPurchaseWidget(this, buttonRows);
            // The action is set after construction because the widget's constructor needs this
            // factory first. purchaseListener is read at click time, and a null listener makes the
            // click do nothing.
            popup.setOnBuy(() -> {
                if (purchaseListener != null) {
                    // Passes no purchase reference, unlike SalePopupContent, which passes one
                    // carrying the sale id.
                    purchaseListener.bindPurchase(offerPackage,null,  button);
                }
            });
        }
        return popup;
    }

    @Override
    public Button createBuyButton(GoldPurchaseWidget.GoldPurchaseConfig config) {
        // Returning the cached button means the widget and the buy action share one instance; the
        // config passed on later calls is ignored.
        if (button != null) {
            return button;
        }
        Button buyButton;
        // Packages that are not gold packages get a SpendButton priced in premium currency at the
        // package cost, drawn in the config's spend style.
        if (!(offerPackage instanceof PurchasesConfig.GoldPackage)) {
            SpendButton.SpendButtonConfig spendConfig = new SpendButton.SpendButtonConfig(Currency.CurrencyType.PREMIUM, null, offerPackage.getCost());
            spendConfig.styleType = config.spendButtonStyle;
            buyButton = new SpendButton(spendConfig);
            button = buyButton;
            return button;
        }
        // For gold packages, the label comes from the billing manager, given the package id and
        // "$" plus the package price as the second argument.
        String purchaseableText = App.getBillingManager().getLocalizedPrice(offerPackage.getPackageId(), "$" + ((PurchasesConfig.GoldPackage) offerPackage).getPrice());
        buyButton = new TextButton(purchaseableText, config.buttonStyle);
        button = buyButton;
        return button;
    }

    @Override
    public Actor createBanner(final GoldPurchaseWidget.GoldPurchaseConfig config) {
        return new StackTable() {{
            add(content);
            // The tinted banner and its text are added only for gold packages that carry an
            // attribute; otherwise the banner is just the content actor.
            if (offerPackage instanceof PurchasesConfig.GoldPackage && ((PurchasesConfig.GoldPackage) offerPackage).getAttribute() != null) {
                final PurchasesConfig.PremiumPackage.PremiumPackageAttribute attribute = ((PurchasesConfig.GoldPackage) offerPackage).getAttribute();
                add(new LayoutTable() {{
                    // Negative top padding (-124 here, -136 for the text) lifts both layers toward
                    // the top of the stack, and bannerOffset pads the image from the right.
                    add(new ImageWidget(SkinAssets.tint(SkinAssets.loadDrawable("ui/cashshop/offerBanner.png"), attribute.color), Scaling.none)).padRight(config.bannerOffset).padTop(-124f);
                }});
                add(new LayoutTable() {{
                    add(new Label(attribute.displayText, SkinAssets.labelStyles.smallBoldWhiteLabel, NewFontRenderer.Fitting.FIT)).padTop(-136f).padLeft(-10f);
                }});
            }
        }};
    }

    @Override
    public Actor createPriceLabel(final GoldPurchaseWidget.GoldPurchaseConfig config) {
        return new LayoutTable() {{
            add(new LayoutTable() {{
                Label titleLabel = new Label(CurrencyUtils.getCurrencyKey(offerPackage.getCurrency()), config.labelStyle, 54);
                titleLabel.setAlign(TextAlign.LEFT);
                titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
                add(titleLabel).left().expandX().fill().padLeft(config.bottomPadding);
                // The sale line is added as a second row only when the package has sale text. Its
                // cell height of 0 keeps it from adding row height.
                if (offerPackage.sale != null) {
                    row();
                    add(new Label(offerPackage.sale, config.saleLabelStyle, 28)).left().height(0f).padTop(10f).padLeft(config.saleOffset);
                }
            }}).expand().fillY().width(150f).left();
        }};
    }

    /**
     * May be called before or after getPopup, since the buy action reads this field on each click.
     */
    public void setListener(PurchaseButtonBinder listener) {
        this.purchaseListener = listener;
    }

}
