/*
 * Builds a gacha stamp widget from a StampData, where the type picks how the value is cast and
 * drawn. Drop-rate stamps and yellow extra stamps use the yellow texture; sale stamps and red
 * extra stamps use the red one. Both textures must first be queued with addAssets and loaded, or
 * the constructor throws. Each stamp is one row holding a banner image, laid out by the
 * configurable StampConfig.layout, and a text table shifted next to it.
 */
package com.quaderio.gacha.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaderio.App;
import com.quaderio.Functions;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.SkinAssets;
import com.quaderio.TextureLoader;
import com.quaderio.assets.AssetBundle;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.gen.Strings;

public class GachaStamp extends LayoutTable {
    /**
     * Read once per instance from App.config under this key; the cast requires that entry to be a
     * StampConfig.
     */
    private final StampConfig config = (StampConfig) App.config().get("config.stamp.gacha");

    public static class StampConfig {
        /**
         * The default layout places the banner at 169 by 59, inside the 189 by 59 row set in
         * addStampWithBanner.
         */
        public Functions.Consumer2<LayoutTable, Actor> layout = (layoutTable, actor) -> layoutTable.add(actor).size(169, 59);
    }

    public enum StampType {DROP_RATE, EXTRA, SALE}

    /**
     * A container class to define data for a stamp
     */
    public static class StampData {
        public StampType type;
        /**
         * The runtime type must match type: a Float for DROP_RATE and SALE, an ObjectMap for
         * EXTRA; anything else fails with ClassCastException in applyStamp, and null fails on
         * unboxing.
         */
        public Object value;

        public StampData(StampType type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    public static void addAssets(AssetBundle assets) {
        assets.add(Texture.class, "ui/popups/gacha/stampRed.png", new TextureLoader());
        assets.add(Texture.class, "ui/popups/gacha/stampYellow.png", new TextureLoader());
    }

    /**
     * Checks both textures up front so a missing load fails here with a clear message rather than
     * while the stamp is being built.
     */
    private static void checkAssetsLoaded() {
        if (!App.assets().isAssetLoaded("ui/popups/gacha/stampRed.png") || !App.assets().isAssetLoaded("ui/popups/gacha/stampYellow.png")) {
            throw new RuntimeException("Required assets aren't loaded. Call GachaStamp#addAssets first");
        }
    }

    public GachaStamp(StampData data) {
        checkAssetsLoaded();
        applyStamp(data.type, data.value);
    }

    private void applyStamp(StampType type, Object value) {
        // A null type throws NullPointerException at this switch; the default branch adds nothing,
        // leaving an empty stamp.
        switch (type) {
            case DROP_RATE: {
                float dropRateValue = (float) value;
                addDropRateLabel(dropRateValue);
                break;
            }
            case SALE: {
                float saleValue = (float) value;
                addSaleStamp(saleValue);
                break;
            }
            case EXTRA: {
                ObjectMap<String, Object> data = (ObjectMap<String, Object>) value;
                addExtraText(data);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void addDropRateLabel(float dropRate) {
        addYellowStamp(new LayoutTable() {
            {
                Color stampTextColor = new Color(0.22352941f, 0.21176471f, 0.17254902f, 1f);
                LabelStyle amountLabelStyle = new LabelStyle(SkinAssets.Fonts.zigguratLargeFont, 38, stampTextColor);
                // The rate is truncated, not rounded: 2.7f is shown as "2x".
                add(new Label(((int) dropRate) + "x", amountLabelStyle)).pad(0, 18, 0, 8);
                LabelStyle style2 = new LabelStyle(SkinAssets.LabelStyles.smallBoldWhiteLabel);
                style2.font = SkinAssets.Fonts.small11CondensedBoldFont;
                style2.fontColor = stampTextColor;
                add(new Label(Strings.XUP_UP, style2) {
                    {
                        setWrap(true);
                        setLayoutScale(1.1f);
                        setKerning(true);
                    }
                }).center().fill().padTop(20);
            }
        });
    }

    private void addExtraText(ObjectMap<String, Object> data) {
        String text = data.i("text");
        String color = data.i("color");
        // A missing text or color, or a color other than "red" or "yellow", adds no stamp at all.
        if (text != null && color != null) {
            Label label = new Label(text, new LabelStyle(SkinAssets.Fonts.mediumSmallBoldFont, SkinAssets.Colors.whiteColor));
            label.setAlign(TextAlign.CENTER);
            if (color.equals("red")) {
                addRedStamp(label);
            } else if (color.equals("yellow")) {
                // Yellow stamps get the same dark text color as the drop-rate stamp so the text
                // stands out on the yellow image; red stamps keep white.
                Color textColor = new Color(0.22352941f, 0.21176471f, 0.17254902f, 1f);
                label.setColor(textColor);
                addYellowStamp(label);
            }
        }
    }

    private void addRedStamp(Actor stampText) {
        addStampWithBanner(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/stampRed.png")), stampText);
    }

    private void addSaleStamp(float saleValue) {
        LabelStyle style = new LabelStyle(SkinAssets.Fonts.zigguratLargeFont, SkinAssets.Colors.whiteColor);
        // The value is truncated and %% adds a literal percent sign, so 25.9f becomes "25%".
        String saleString = String.format("%d%%", (int) saleValue);
        Label saleAmountLabel = new Label(saleString, style);
        Label subtitleLabel = new Label(Strings.h_off, SkinAssets.LabelStyles.smallBoldWhiteLabel);
        LayoutTable textWrapper = new LayoutTable();
        textWrapper.add(saleAmountLabel).pad(5);
        textWrapper.add(subtitleLabel);
        addRedStamp(textWrapper);
    }

    private void addStampWithBanner(Actor banner, Actor stamp) {
        // The banner table and the text table share one row, fixed at 189 by 59.
        addRow(
                new LayoutTable() {
                    {
                        // Banner sizing is delegated to the config so it can change without
                        // editing this class.
                        config.layout.accept(this, banner);
                    }
                },
                new LayoutTable() {
                    {
                        stamp.k(-18);
                        add(stamp).center().fill();
                    }
                }
        ).width(189).height(59);
    }

    private void addYellowStamp(Actor stampText) {
        addStampWithBanner(new ImageWidget(SkinAssets.loadDrawable("ui/popups/gacha/stampYellow.png")), stampText);
    }
}
