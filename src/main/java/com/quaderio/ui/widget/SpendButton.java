/*
 * Builds a scene2d button whose content is a title label and, unless hidden, a spinner group that
 * holds a currency or custom icon with an optional amount label. A SpendButtonConfig carries the
 * label, currency, amount and look. The static resolveButtonStyle turns its styleType into a
 * button style before the superclass constructor runs, and in most branches writes that style back
 * into the config, so later rebuilds read fonts and colors from config.style. Every setter stores
 * its value and calls aI, which clears and recreates all children. updateFontColors then recolors
 * the labels and the spinner icon from the results of c_() and Z().
 */
package com.quaderio.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.quaderio.App;
import com.quaderio.SkinAssets;
import com.quaderio.TextureAtlasAsset;
import com.quaderio.UiAssets;
import com.quaderio.UiStyles;
import com.quaderio.ImageWidget;
import com.quaderio.LayoutTable;
import com.quaderio.app.ui.Style;
import com.quaderio.assets.skin.Skin;
import com.quaderio.currency.Currency;
import com.quaderio.CurrencyUtils;
import com.quaderio.DisplayFormatter;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.player.items.Price;
import com.quaderio.ui.util.Spinner;

public class SpendButton extends Button {
    /**
     * The button keeps the caller's object rather than a copy, so setters such as setAmount and
     * setLabel write into it, and another button sharing this config sees those changes.
     */
    protected SpendButtonConfig config;
    protected Label titleLabel;
    protected Label amountLabel;
    /**
     * Null after any aI that hides the spinner or has neither a currency nor a customIcon;
     * otherwise it is the selection built in the latest rebuild.
     */
    public Spinner.SpinnerSelection spinner;
    private Actor spinnerGroup;
    /**
     * Registered through the app asset manager under "ui.atlas" once per instance;
     * createSpinnerIcon looks currency icons up in it.
     */
    private final TextureAtlasAsset atlas = App.getAssetManager().registerManager(TextureAtlasAsset.class, "ui.atlas");
    /**
     * Reassigned on every rebuild that creates a spinner, and never left null after aI, so
     * updateFontColors can always set its alpha.
     */
    private Actor spinnerIcon;
    private boolean hideSpinner = false;
    /**
     * Chooses the unchecked icon alpha inside the spinner: 0 when true, 0.5 when false.
     */
    private boolean dimUnchecked = true;
    /**
     * Checked state that is reapplied to each newly built spinner, so it survives rebuilds.
     */
    private boolean spinnerChecked = true;

    public enum SpendButtonStyle {
        BLUE, DANCE_HARD_GRAY, DANCE_HARD_ORANGE, DANCE_HARD_GREEN,

        DANCE_ORANGE, DANCE_ORANGE_CASH_SHOP, DANCE_PINK, DANCE_GREEN,

        DEFAULT, GRAY, GREEN, GREEN_CASH, ORANGE, ORANGE_TRANSPARENT, TRANSPARENT
    }

    public static class SpendButtonConfig {
        public ImageWidget icon;
        public TextButton.TextButtonStyle style;
        public String label;
        public Currency.CurrencyType currency;
        public int amount;
        public SpendButtonStyle styleType;
        public ImageWidget customIcon;
        /**
         * Alpha given to every direct child after a rebuild while c_() returns true.
         */
        public float alpha = 0.7f;
        public boolean useDivider;
        public LabelStyle labelStyle;
        /**
         * Width of the icon cell; a value of 0 or less falls back to 32.
         */
        public int spinnerWidth;
        public boolean compactLabel = true;
        public float spinnerPadding = 0;
        /**
         * Adds the amount label even when amount is 0 or negative, but only if the spinner itself
         * is built.
         */
        public boolean showAmount;

        public SpendButtonConfig(Currency.CurrencyType currency, String label, int amount) {
            this(currency, label, amount, SpendButtonStyle.DEFAULT);
        }

        public SpendButtonConfig(Price price, String label) {
            this(price.currency, label, price.amount);
        }

        public SpendButtonConfig(Price price, String label, SpendButtonStyle style) {
            this(price.currency, label, price.amount, style);
        }

        public SpendButtonConfig(Currency.CurrencyType currency, String label, int amount, SpendButtonStyle style) {
            this.label = label;
            this.currency = currency;
            this.amount = amount;
            this.styleType = style;
        }

        /**
         * With no currency, the spinner is built only when customIcon is set, so this form shows
         * just the label until an icon is added.
         */
        public SpendButtonConfig(String label, SpendButtonStyle style) {
            this(null, label, 0, style);
        }

        public SpendButtonConfig withStyle(TextButton.TextButtonStyle style) {
            this.style = style;
            return this;
        }

        public SpendButtonConfig withAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public SpendButtonConfig withSpinnerWidth(int width) {
            this.spinnerWidth = width;
            return this;
        }

        public SpendButtonConfig withCompactLabel(boolean compact) {
            this.compactLabel = compact;
            return this;
        }

        public SpendButtonConfig withAlwaysShowAmount(boolean show) {
            this.showAmount = show;
            return this;
        }

        public SpendButtonConfig withCurrency(Currency.CurrencyType currency) {
            this.currency = currency;
            return this;
        }
    }

    private static Button.ButtonStyle createLargeButtonStyle(final String baseName, final SpendButtonConfig config) {
        return createLargeButtonStyleColored(baseName, config, UiStyles.white);
    }

    /**
     * Builds a nine-patch style from three atlas regions named by suffix. For example, baseName
     * "button-hard-orange" reads "button-hard-orange", "button-hard-orangeDown" and
     * "button-hard-orangeDisabled", and uses a size-42 font. It also writes the style and a
     * matching LabelStyle into config, which is how aI later finds the font.
     */
    private static Button.ButtonStyle createLargeButtonStyleColored(final String baseName, final SpendButtonConfig config, final Color fontColor) {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new NinePatchDrawable(UiAssets.getUiAtlas().a(baseName));
        style.down = new NinePatchDrawable(UiAssets.getUiAtlas().a(String.format("%sDown", baseName)));
        style.disabled = new NinePatchDrawable(UiAssets.getUiAtlas().a(String.format("%sDisabled", baseName)));
        style.font = UiStyles.labelStyleAlt(42, fontColor).font;
        style.fontColor = fontColor;
        // Pressed and disabled text share one color, built from fontColor with 0.5f.
        style.downFontColor = style.disabledFontColor = new Color(fontColor, 0.5f);
        config.style = style;
        config.labelStyle = new LabelStyle(style.font, fontColor);
        return style;
    }

    private static Button.ButtonStyle createSmallButtonStyle(final String baseName, final SpendButtonConfig config) {
        return createSmallButtonStyleColored(baseName, config, UiStyles.white);
    }

    /**
     * Same steps as the large variant, except that it uses a size-38 font.
     */
    private static Button.ButtonStyle createSmallButtonStyleColored(final String baseName, final SpendButtonConfig config, final Color fontColor) {
        final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = new NinePatchDrawable(UiAssets.getUiAtlas().a(baseName));
        style.down = new NinePatchDrawable(UiAssets.getUiAtlas().a(String.format("%sDown", baseName)));
        style.disabled = new NinePatchDrawable(UiAssets.getUiAtlas().a(String.format("%sDisabled", baseName)));
        style.font = UiStyles.labelStyleAlt(38, fontColor).font;
        style.fontColor = fontColor;
        style.downFontColor = style.disabledFontColor = new Color(fontColor, 0.5f);
        config.style = style;
        config.labelStyle = new LabelStyle(style.font, fontColor);
        return style;
    }

    /**
     * Static because it runs inside the super(...) call, before config is stored on the instance.
     * A style already present in config wins, so a config reused for a second button keeps the
     * first resolved style. Each built branch except DANCE_ORANGE_CASH_SHOP stores its result in
     * config.style. styleType must be non-null, since switching on a null enum throws
     * NullPointerException.
     */
    private static ButtonStyle resolveButtonStyle(Skin skin, SpendButtonConfig config) {
        if (config.style != null) {
            return config.style;
        }
        switch (config.styleType) {
            case ORANGE_TRANSPARENT:
                // Copies the shared skin style, so the disabled fields set below change only this
                // copy.
                final TextButton.TextButtonStyle transparentOrangeStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.hugeOrangeStyle);
                transparentOrangeStyle.disabled = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.Colors.gray149Color);
                transparentOrangeStyle.disabledFontColor = SkinAssets.Colors.gray216Color;
                config.style = transparentOrangeStyle;
                return transparentOrangeStyle;
            case ORANGE:
                final TextButton.TextButtonStyle orangeStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.hugeOrangeStyle);
                orangeStyle.disabled = SkinAssets.buttonDisabled;
                config.style = orangeStyle;
                return orangeStyle;
            case BLUE:
                final TextButton.TextButtonStyle blueStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.blueLargeStyle);
                blueStyle.downFontColor = SkinAssets.Colors.blueColor;
                config.style = blueStyle;
                return blueStyle;
            case GREEN_CASH:
                final TextButton.TextButtonStyle greenCashStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.largeGreenStyle);
                greenCashStyle.disabled = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.Colors.gray149Color);
                greenCashStyle.disabledFontColor = SkinAssets.Colors.gray216Color;
                config.style = greenCashStyle;
                return greenCashStyle;
            case GREEN:
                final TextButton.TextButtonStyle greenStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.largeGreenStyle);
                greenStyle.disabled = SkinAssets.tint(SkinAssets.hardWhiteOutlineThin, SkinAssets.Colors.gray149Color);
                greenStyle.disabledFontColor = SkinAssets.Colors.gray216Color;
                config.style = greenStyle;
                return greenStyle;
            case DANCE_HARD_GRAY:
                // useDivider chooses the divider atlas names; for example, true gives
                // "button-hard-divider-gray". This variant draws black text.
                return createLargeButtonStyleColored(config.useDivider ? "button-hard-divider-gray" : "button-hard-gray", config, Color.BLACK);
            case DANCE_HARD_ORANGE:
                return createLargeButtonStyle(config.useDivider ? "button-hard-divider-orange" : "button-hard-orange", config);
            case DANCE_HARD_GREEN:
                return createLargeButtonStyle(config.useDivider ? "button-hard-divider-green" : "button-hard-green", config);
            case DANCE_ORANGE:
                return createSmallButtonStyle("button-normal-orange", config);
            case DANCE_ORANGE_CASH_SHOP:
                // Returned without being stored, so aI and updateFontColors find config.style null
                // unless the caller had set one.
                return Style.Buttons.createOrangeButton(false);
            case DANCE_PINK:
                return createSmallButtonStyleColored("button-normal-gray", config, Color.BLACK);
            case DANCE_GREEN:
                return createSmallButtonStyle("button-normal-green", config);
            case TRANSPARENT:
                // No drawables are set. The font comes only from an existing config.labelStyle,
                // and without one aI falls back to getLabelStyle.
                final TextButton.TextButtonStyle transparentStyle = new TextButton.TextButtonStyle();
                final LabelStyle h = config.labelStyle;
                if (h != null) {
                    transparentStyle.font = h.font;
                    transparentStyle.fontColor = h.fontColor;
                    transparentStyle.downFontColor = transparentStyle.disabledFontColor = new Color(h.fontColor, 0.5f);
                }
                config.style = transparentStyle;
                return transparentStyle;
            case DEFAULT:
            case GRAY:
            // Any other value, GRAY included, uses the skin default with orange text and gray
            // disabled text.
            default:
                final TextButton.TextButtonStyle defaultStyle = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.defaultStyle);
                defaultStyle.fontColor = SkinAssets.Colors.orangeColor;
                defaultStyle.downFontColor = SkinAssets.Colors.orangeColor;
                defaultStyle.disabledFontColor = SkinAssets.Colors.grayColor;
                defaultStyle.checkedFontColor = SkinAssets.Colors.orangeColor;
                config.style = defaultStyle;
                return defaultStyle;
        }
    }

    /**
     * The style is resolved first, then aI builds the content from config.
     */
    public SpendButton(SpendButtonConfig config) {
        super(resolveButtonStyle(SkinAssets.skin, config));
        this.config = config;
        aI();
    }

    @Override
    public void a(float f) {
        // Recolors the labels on each call, so changes in c_() or Z() show up without a full
        // rebuild.
        super.a(f);
        updateFontColors();
    }

    public void selectWithSpinner() {
        // f is this class's override, so a change in c_() rebuilds the content before the spinner
        // bar is shown.
        f(true);
        Spinner.showBar(this);
    }

    public SpendButtonConfig getConfig() {
        return config;
    }

    /**
     * resolveButtonStyle is not called again, so the new config's style field is used as it stands
     * and may be null.
     */
    public void setConfig(SpendButtonConfig config) {
        this.config = config;
        aI();
    }

    /**
     * Dismisses the spinner and restores its full opacity.
     */
    public void resetSpinner() {
        Spinner.dismiss();
        // spinner is null when the last rebuild created none.
        if (spinner != null) {
            spinner.s().a = 1;
        }
    }

    public void setSpinnerChecked(boolean checked) {
        this.spinnerChecked = checked;
        aI();
    }

    public void setAmount(final int amt) {
        // Each setter here rebuilds every child, so setting several values costs one full rebuild
        // per call.
        config.amount = amt;
        aI();
    }

    public void setCurrencyType(Currency.CurrencyType type) {
        this.config.currency = type;
        aI();
    }

    @Override
    public void f(boolean z) {
        // Example: if c_() returned false, f(true) rebuilds; if it returned true, f(true) does
        // not.
        final boolean wasDisabled = c_();
        super.f(z);
        if (wasDisabled != z) {
            // update fonts to disabled/normal color
            aI();
        }
    }

    public void setHideSpinner(final boolean hide) {
        hideSpinner = hide;
        aI();
    }

    public void setDimUnchecked(final boolean dimUnchecked) {
        this.dimUnchecked = dimUnchecked;
        aI();
    }

    public void setLabel(String label) {
        config.label = label;
        aI();
    }

    /**
     * Recreates every child from config and the flags. titleLabel keeps its previous value when
     * config.label is null, while amountLabel is always replaced.
     */
    @Override
    public void aI() {
        a();

        Cell cell = null;
        // Cleared first, so a rebuild without a spinner leaves no stale selection.
        spinner = null;
        if (config.icon != null) {
            e(config.icon).n(10).o(10);
        }

        if (config.label != null) {
            String labelText;
            // With forceAllCaps set, "Buy" becomes "BUY".
            if (config.label != null && config.style != null && config.style.forceAllCaps) {
                labelText = config.label.toUpperCase();
            } else {
                labelText = config.label;
            }
            // A font on config.style takes precedence over config.labelStyle.
            if (config.style != null && config.style.font != null) {
                cell = e(titleLabel = new Label(labelText, config.style.font)).n(10);
            } else {
                cell = e(titleLabel = new Label(labelText, getLabelStyle())).n(10);
            }
            titleLabel.setAlign(TextAlign.CENTER);
            titleLabel.setFitting(NewFontRenderer.Fitting.FIT);
        }

        // In non-compact mode, aG() is called between the title cell and the spinner group, so the
        // order of these steps matters.
        if (config.compactLabel) {
            if (cell != null) {
                cell.o(10);
            }
        } else {
            if (cell != null) {
                cell.e(34).d().f().m(0);
            }
            aG();
        }

        if (cell != null && config != null && config.style != null && config.style.labelCellBuilder != null) {
            config.style.labelCellBuilder.a(cell);
        }

        // Built even when it is not added to the spinner, because updateFontColors recolors it
        // unconditionally.
        if (config.style != null && config.style.font != null) {
            amountLabel = new Label(DisplayFormatter.formatNumber(config.amount), config.style.font);
        } else {
            amountLabel = new Label(DisplayFormatter.formatNumber(config.amount), getLabelStyle());
        }
        amountLabel.setFitting(NewFontRenderer.Fitting.FIT);

        // Spinner with the currency icon and amount, unless hidden
        if (!hideSpinner) {
            // The anonymous table's initializer runs right here, reading config and the flags at
            // rebuild time.
            e(spinnerGroup = new LayoutTable() {
                {
                    // Only add the spinner when there is an icon to show
                    if (config.currency != null || config.customIcon != null) {
                        spinner = new Spinner.SpinnerSelection() {
                            private Actor target;

                            {
                                // createSpinnerIcon cannot return null here, because the enclosing
                                // check requires a currency or a custom icon.
                                final Cell cell = e(spinnerIcon = createSpinnerIcon(true)).r(config.spinnerPadding);

                                // For example, spinnerWidth 48 gives 48, and 0 gives 32.
                                if (config.spinnerWidth > 0) {
                                    cell.v(config.spinnerWidth);
                                } else {
                                    cell.v(32);
                                }
                                // Amount 0 with showAmount false leaves only the icon in the
                                // spinner.
                                if (config.amount > 0 || config.showAmount) {
                                    final Cell amountCell = e(amountLabel).n(10).o(10);
                                    if (config.style != null && config.style.labelCellBuilder != null) {
                                        config.style.labelCellBuilder.a(amountCell);
                                    }
                                    if (config.spinnerWidth > 0) {
                                        cell.e(config.spinnerWidth);
                                    }
                                }
                            }

                            /**
                             * Shows the icon fully when checked, otherwise hides or dims it.
                             */
                            @Override
                            public void a(boolean checked) {
                                if (checked) {
                                    spinnerIcon.s().a = 1;
                                    if (target != null) {
                                        target.a(true);
                                    }
                                } else {
                                    // With dimUnchecked true, the icon alpha becomes 0; otherwise
                                    // it becomes 0.5.
                                    spinnerIcon.s().a = dimUnchecked ? 0 : 0.5f;
                                    if (target != null) {
                                        target.a(false);
                                    }
                                }
                            }
                        };
                        e(spinner);
                        // Applies the stored checked state to the freshly built spinner.
                        spinner.a(spinnerChecked);

                    }
                }
            });
        }

        if (c_()) {
            // Dim all children while disabled
            for (final Actor actor : b()) {
                // With the default config, this alpha is 0.7.
                actor.s().a = config.alpha;
            }
        }

        // Placeholder for when no icon has been built yet, so updateFontColors always has
        // something to set an alpha on.
        if (spinnerIcon == null) {
            spinnerIcon = new Actor();
        }
        // Runs last, so the new labels get the color for the current c_() and Z() state.
        updateFontColors();
    }

    private ImageWidget createSpinnerIcon(boolean checked) {
        if (config.currency == null && config.customIcon == null) {
            return null;
        }
        final ImageWidget icon;
        // A custom icon wins over the currency icon, and the same actor is added again on every
        // rebuild.
        if (config.customIcon != null) {
            icon = config.customIcon;
        } else {
            icon = new ImageWidget(atlas.f(CurrencyUtils.getCurrencyKey(config.currency)));
        }
        icon.a(Scaling.fit);
        icon.a(checked);
        return icon;
    }

    private LabelStyle getLabelStyle() {
        // Copied once and cached in config, so later rebuilds reuse that instance.
        if (config.labelStyle == null) {
            config.labelStyle = SkinAssets.LabelStyles.mediumBoldWhiteLabel.copy();
        }
        return config.labelStyle;
    }

    /**
     * Does nothing when config.style is null. c_() is checked first, then Z(), then the normal
     * case. The c_() branch leaves the spinner icon alpha unchanged, the Z() branch sets it to
     * 0.5, and the normal branch sets it to 1.
     */
    private void updateFontColors() {
        if (config.style != null) {
            if (c_()) {
                if (titleLabel != null) {
                    titleLabel.setOverrideColor(config.style.disabledFontColor);
                }
                amountLabel.setOverrideColor(config.style.disabledFontColor);

            } else if (Z()) {

                if (titleLabel != null) {
                    titleLabel.setOverrideColor(config.style.downFontColor);
                }
                amountLabel.setOverrideColor(config.style.downFontColor);
                spinnerIcon.s().a = 0.5f;

            } else {
                if (titleLabel != null) {
                    titleLabel.setOverrideColor(config.style.fontColor);
                }
                amountLabel.setOverrideColor(config.style.fontColor);
                spinnerIcon.s().a = 1;
            }
        }
    }
}
