/*
 * Central palette and style factory for the scene2d UI. Colour constants are created first, then
 * label styles are built from them through UiStyles when the class loads, and then role names are
 * pointed at those same instances. The nested factories read this palette to build text-field,
 * progress-bar and button styles from skin and atlas drawables. Named buttons pass through
 * createNamedButton, which picks an atlas name and hands it to createNinePatchButton. Variant
 * buttons start from a copy of the gray named-button style and overwrite its fields. Because the
 * static fields are filled in at class load, App's OS and whatever UiStyles needs must be ready
 * before Style is first referenced.
 */
package com.quaderio.app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.quaderio.App;
import com.quaderio.UiAssets;
import com.quaderio.UiStyles;
import com.quaderio.SkinAssets;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;
import com.quaderio.gen.A;
import com.quaderio.platform.OS;
import com.quaderio.ui.widgets.ProgressBar;

/** Defines consistent project {@link Drawable}s and {@link Color}s. */
public class Style {
    /**
     * Font size used wherever a factory needs a default, for example named buttons given a null
     * font and the large variant buttons.
     */
    public static final int DEFAULT_FONT_SIZE = 34;
    /**
     * Static initializers run in textual order, so each palette constant must stay above the label
     * styles and role aliases that read it; moving one below a reader leaves that reader holding
     * null at class load.
     */
    public static final Color BLACK = Color.a("000000");
    public static final Color PURPLE = Color.a("330066");
    public static final Color TEAL = Color.a("1eaf9a");
    public static final Color GRAY_MEDIUM = Color.a("6a6a6a");
    public static final Color DARK_GRAY = Color.a("222222");
    public static final Color NEAR_BLACK = Color.a("1a1a1a");
    public static final Color BLACK_TRANSLUCENT = new Color(Color.a("000000"), 0.9f);
    public static final Color CHARCOAL = Color.a("333333");
    public static final Color SLATE = Color.a("4d4d4d");
    public static final Color CYAN = Color.a("00ffff");
    public static final Color PINK = Color.a("FF6279");
    public static final Color MAGENTA = Color.a("ff33ff");
    public static final Color LIME = Color.a("ccff00");
    public static final Color YELLOW_BRIGHT = Color.a("f2e405");
    public static final Color GREEN = Color.a("34e487");
    public static final Color LIGHT_GRAY = Color.a("cccccc");
    public static final Color RED = Color.a("ef1f24");
    public static final Color BLACK_ALT = Color.a("000000");
    public static final Color WHITE = Color.a("ffffff");
    public static final Color GRAY = Color.a("666666");
    public static final Color GREEN_BRIGHT = Color.a("05e638");
    public static final Color YELLOW = Color.a("ffff00");
    public static final Color BLUE = Color.a("1c1ce0");

    public static final Color GREEN_NEON = Color.a("00ff33");
    public static final Color RED_BRIGHT = Color.a("ff0000");
    public static final Color SILVER = Color.a("a0a0a0");
    public static final Color MAGENTA_ALT = Color.a("ff33ff");
    public static final Color CLEAR = Color.TRANSPARENT;

    /**
     * Computed once at class load: the platform's navigation offset is rounded and 98 is added, so
     * an offset of 47.6 gives 48 + 98 = 146. It never updates afterwards, and it needs App.getOs()
     * to be usable before Style loads.
     */
    public static final int NAV_OFFSET = Math.round(App.getOs().getVerticalOffset(OS.VerticalOffsetType.NAVIGATION)) + 98;
    /**
     * Label styles are built eagerly as the class loads, so the fonts behind UiStyles must already
     * be available by then.
     */
    public static final LabelStyle HEADER_XL = createLabelStyle(50, WHITE);

    public static final LabelStyle HEADER_LARGE = createLabelStyle(39, WHITE);

    public static final LabelStyle BODY_34 = createBoldLabelStyle(34, WHITE);

    public static final LabelStyle TITLE_34 = createLabelStyle(34, WHITE);

    public static final LabelStyle TITLE_34_CAPS = createCapsLabelStyle(34, WHITE, true);
    //28
    public static final LabelStyle BODY_28 = createBoldLabelStyle(28, WHITE);
    public static final LabelStyle TITLE_28 = createLabelStyle(28, WHITE);
    public static final LabelStyle TITLE_28_CAPS = createCapsLabelStyle(28, WHITE, true);
    //25
    public static final LabelStyle LABEL_25_BLACK = createBoldLabelStyle(25, BLACK_ALT);
    public static final LabelStyle LABEL_25 = createBoldLabelStyle(25, WHITE);
    //19
    public static final LabelStyle LABEL_19_GRAY = createBoldLabelStyle(19, SILVER);
    /**
     * Uses the four-float constructor: full white at 0.3 alpha.
     */
    public static final Color WHITE_FAINT = new Color(1, 1, 1, 0.3f);

    /** Role colors and styles that the widgets read, set from the palette above. */
    public static final Color textColor = WHITE;
    /**
     * Each role name holds the same Color instance as its palette entry rather than a copy, so
     * changing the object through one name changes it for every name that shares it.
     */
    public static final Color highlightColor = GREEN;
    public static final Color emphasisColor = YELLOW_BRIGHT;
    public static final Color secondaryColor = SILVER;
    public static final Color subtleColor = GRAY;
    public static final Color userColor = CYAN;
    public static final Color iconColor = WHITE;
    public static final Color inactiveTextColor = GRAY;
    public static final Color panelColor = CHARCOAL;
    public static final Color s = LIGHT_GRAY;
    public static final Color f = BLACK_TRANSLUCENT;
    public static final Color GREEN_LIME = LIME;
    public static final Color BADGE_BACKGROUND = RED;
    public static final Color PRICE_BACKGROUND = YELLOW_BRIGHT;
    public static final Color PRICE_TEXT = BLACK;
    public static final Color PROGRESS_ACTIVE_COLOR = GREEN;
    public static final Color PROGRESS_EXPIRED_COLOR = GRAY;
    /**
     * These label-style aliases share instances the same way, so changing a field of TITLE would
     * also change HEADER_LARGE.
     */
    public static final LabelStyle K = TITLE_34;
    public static final LabelStyle N = BODY_28;
    public static final LabelStyle TITLE = HEADER_LARGE;
    public static final LabelStyle INFO_LABEL = TITLE_28;
    public static final LabelStyle MESSAGE_LABEL = TITLE_34;
    public static final LabelStyle LINK_LABEL = createBoldLabelStyle(28, CYAN);
    public static final LabelStyle TIME_LABEL = LABEL_25;


    /**
     * Delegates to UiStyles.labelStyleAlt, while createBoldLabelStyle uses UiStyles.labelStyle;
     * the palette constants above depend on both.
     */
    public static LabelStyle createLabelStyle(final int fontSize, final Color color) {
        return UiStyles.labelStyleAlt(fontSize, color);
    }

    /**
     * Sets forceAllCaps on the object that createLabelStyle returns, so this relies on UiStyles
     * handing back an instance that no other style shares.
     */
    public static LabelStyle createCapsLabelStyle(final int fontSize, final Color color, final boolean allCaps) {
        final LabelStyle style = createLabelStyle(fontSize, color);
        style.forceAllCaps = allCaps;
        return style;
    }

    public static LabelStyle createBoldLabelStyle(final int fontSize, final Color color) {
        return UiStyles.labelStyle(fontSize, color);
    }

    public static LabelStyle createTextLabelWithFont(final int fontSize, final Color color) {
        return createLabelStyle(fontSize, color);
    }

    private Style() {
    }

    /**
     * Converts a length in grid units to pixels.
     *
     * @param gridLengthUnits the length in grid units
     *
     * @return the length in pixels, 8 per grid unit
     */
    public static final int gridUnits(final int gridLengthUnits) {
        // Scales by a fixed 8 pixels per unit, so gridUnits(3) returns 24. The int product wraps
        // for inputs above Integer.MAX_VALUE / 8.
        return gridLengthUnits * 8;
    }

    public static class TextFieldStyles {
        public static TextField.TextFieldStyle createTextFieldStyle() {
            // The instance initializer of the anonymous subclass runs after the copying
            // constructor, so the font and white text colour override the fields taken from
            // mediumBoldBlackStyle while the rest are kept.
            final TextField.TextFieldStyle style = new TextField.TextFieldStyle(SkinAssets.TextFields.mediumBoldBlackStyle) {{
                    font = new Font(SkinAssets.Fonts.smallFont.font, 28);
                    fontColor = WHITE;
                }};
            return style;
        }
    }

    public static class ProgressBarStyles {
        public static ProgressBar.ProgressBarStyle createPlain() {
            // The plain and alternate styles share the six-argument form built on three skin white
            // drawables and differ only in their trailing colours; createDualColor uses the
            // two-argument form with pre-tinted drawables instead.
            return new ProgressBar.ProgressBarStyle(SkinAssets.white, SkinAssets.white, SkinAssets.white, CHARCOAL, CYAN, YELLOW_BRIGHT);
        }

        public static ProgressBar.ProgressBarStyle createDualColor() {
            return new ProgressBar.ProgressBarStyle(SkinAssets.tint(SkinAssets.white, CHARCOAL), SkinAssets.tint(SkinAssets.white, MAGENTA_ALT));
        }

        public static ProgressBar.ProgressBarStyle createAlternate() {
            return new ProgressBar.ProgressBarStyle(SkinAssets.white, SkinAssets.white, SkinAssets.white, CHARCOAL, GREEN_NEON, CHARCOAL);
        }

        public static ProgressBar.ProgressBarStyle createRounded(final Color fill) {
            // Requests ROUNDED_PROGRESS_BAR three separate times. The first drawable receives the
            // caller's fill colour, the second receives CHARCOAL, and the third is passed as it
            // comes, followed by the CHARCOAL, GREEN, CHARCOAL colour arguments.
            final NinePatchDrawable progressFill = (NinePatchDrawable) A.common.ROUNDED_PROGRESS_BAR.drawable();
            progressFill.a(fill);
            final NinePatchDrawable progressBackground = (NinePatchDrawable) A.common.ROUNDED_PROGRESS_BAR.drawable();
            progressBackground.a(CHARCOAL);
            return new ProgressBar.ProgressBarStyle(progressBackground, progressFill, A.common.ROUNDED_PROGRESS_BAR.drawable(), CHARCOAL, GREEN, CHARCOAL);
        }

        public static ProgressBar.ProgressBarStyle createRoundedGreen() {
            // Same as createRounded(GREEN), so the fill colour and the middle colour argument are
            // both GREEN.
            return createRounded(GREEN);
        }
    }

    /** {@link ProgressBarStyles} under the name the story views use. */
    public static class ProgressBars extends ProgressBarStyles {
    }

    public static class Buttons {
        /**
         * Not final, so a write from anywhere changes the value every later reader sees.
         */
        public static int DEFAULT_SIZE = 85;

        /**
         * Gives a style with no background drawables in any state; only the font and colour come
         * from a white label style at the requested size, and the text fades while pressed.
         */
        public static TextButton.TextButtonStyle createSizedButtonStyle(final int fontSize) {
            final TextButton.TextButtonStyle s = new TextButton.TextButtonStyle(null, null, null);
            final LabelStyle ls = createLabelStyle(fontSize, WHITE);
            s.font = ls.font;
            s.fontColor = ls.fontColor;
            s.fadeOnPress = true;
            return s;
        }

        public static TextButton.TextButtonStyle createNamedButton(final String name, Font font, final boolean constantSize, final boolean altUi, final Color fontColor) {
            final String format;
            // constantSize takes precedence over altUi. For name "green", constantSize false and
            // altUi true, the pattern gives "button-hard-divider-green"; with both false it gives
            // "button-hard-green".
            if (constantSize) {
                format = "button-normal-%s";
            } else if (altUi) {
                format = "button-hard-divider-%s";
            } else {
                format = "button-hard-%s";
            }
            // A null font falls back to the default-size label font in the button's own text
            // colour, so callers can pass null for the standard look.
            if (font == null) {
                font = createLabelStyle(DEFAULT_FONT_SIZE, fontColor).font;
            }
            return createNinePatchButton(String.format(format, name), font, fontColor);
        }

        public static TextButton.TextButtonStyle createNinePatchButton(final String name, final Font labelFont, final Color textColor) {
            // Three atlas regions must exist for each name: the base name, name + "Down" and name
            // + "Disabled", for example "button-hard-greenDown".
            final NinePatchDrawable up = new NinePatchDrawable(UiAssets.getUiAtlas().a(name));
            final NinePatchDrawable down = new NinePatchDrawable(UiAssets.getUiAtlas().a(name + "Down"));
            final NinePatchDrawable disabledPatch = new NinePatchDrawable(UiAssets.getUiAtlas().a(name + "Disabled"));
            return new TextButton.TextButtonStyle(up, down, null) {{
                    font = labelFont;
                    this.disabled = disabledPatch;
                    this.fontColor = textColor;
                    // The pressed and disabled text share one new Color built from the text colour
                    // with alpha 0.5, so the two states fade the label by the same amount.
                    downFontColor = disabledFontColor = new Color(textColor.d(), 0.5f);
                    forceAllCaps = true;
                }};
        }

        /**
         * Unlike the other factories this returns a Button actor rather than a style, so each call
         * yields a new widget using the CHECK_TEXT_OFF and CHECK_TEXT_ON drawables.
         */
        public static Button createCheckButton() {
            return new Button(A.common.CHECK_TEXT_OFF.drawable(), null, A.common.CHECK_TEXT_ON.drawable());
        }

        public static TextButton.TextButtonStyle createPlainTextButton() {
            // Text-only style with no drawables: white text at the default size with caps off,
            // unlike the named buttons, which force caps.
            final LabelStyle lc = createBoldLabelStyle(DEFAULT_FONT_SIZE, WHITE);
            final TextButton.TextButtonStyle s = new TextButton.TextButtonStyle();
            s.font = lc.font;
            s.fontColor = lc.fontColor;
            s.fadeOnPress = true;
            s.forceAllCaps = false;
            return s;
        }

        public static TextButton.TextButtonStyle createBlueTextButton() {
            // Same shape as the plain text button but blue at size 28, with the three-argument
            // constructor given null for every drawable.
            final TextButton.TextButtonStyle s = new TextButton.TextButtonStyle(null, null, null);
            final LabelStyle lc = createBoldLabelStyle(28, BLUE);
            s.font = lc.font;
            s.fontColor = lc.fontColor;
            s.fadeOnPress = true;
            s.forceAllCaps = false;
            return s;
        }

        public static Button.ButtonStyle createButtonStyle() {
            final Button.ButtonStyle bs = new Button.ButtonStyle();
            // Both states tint the skin's white drawable: BLACK when up and MAGENTA_ALT when
            // pressed.
            bs.up = SkinAssets.tint(SkinAssets.white, BLACK);
            bs.down = SkinAssets.tint(SkinAssets.white, MAGENTA_ALT);
            return bs;
        }

        public static TextButton.TextButtonStyle createGrayButton(final boolean constantSize) {
            // Convenience overload that passes a null font, so createNamedButton supplies the
            // default-size font in BLACK_ALT.
            return createGrayButton(null, false, constantSize);
        }

        public static TextButton.TextButtonStyle createGrayButton(Font font, final boolean constantSize, final boolean altUi) {
            return createNamedButton("gray", font, constantSize, altUi, BLACK_ALT);
        }

        public static TextButton.TextButtonStyle createColoredButton(Font font, Color color) {
            final Drawable up = SkinAssets.transparent;
            final Drawable down = SkinAssets.transparent;
            // Null inputs fall back: a null colour becomes GREEN_BRIGHT, and a null font becomes a
            // size-28 label font in that resolved colour.
            final Color finalColor = color == null ? GREEN_BRIGHT : color;
            final Font finalFont = font == null ? createLabelStyle(28, finalColor).font : font;
            final TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(up, down, null) {{
                    this.font = finalFont;
                    // Runs after the superclass constructor, so this.down already holds the
                    // transparent drawable passed in, and the disabled state looks the same as
                    // pressed.
                    this.disabled = this.down;
                    fontColor = finalColor;
                    downFontColor = disabledFontColor = new Color(finalColor.d(), 0.5f);
                    forceAllCaps = true;
                }};
            return style;
        }

        public static TextButton.TextButtonStyle createGreenButton(Font font, final boolean constantSize, final boolean altUi) {
            return createNamedButton("green", font, constantSize, altUi, WHITE);
        }

        public static TextButton.TextButtonStyle createGreenButton(final boolean constantSize) {
            return createGreenButton(null, false, constantSize);
        }

        public static TextButton.TextButtonStyle createOrangeButton(final boolean constantSize) {
            return createOrangeButton(null, false, constantSize);
        }

        public static TextButton.TextButtonStyle createOrangeButton(Font font, final boolean constantSize, final boolean altUi) {
            return createNamedButton("orange", font, constantSize, altUi, WHITE);
        }

        public static TextButton.TextButtonStyle createLinkButton() {
            TextButton.TextButtonStyle s = new TextButton.TextButtonStyle();
            // A filled white background with black default-size text; pressing tints that same
            // background GRAY and leaves the text colour unchanged.
            s.up = SkinAssets.hardWhiteFilled;
            s.forceAllCaps = false;
            s.down = SkinAssets.tint(SkinAssets.hardWhiteFilled, GRAY);
            s.font = Style.createBoldLabelStyle(DEFAULT_FONT_SIZE, BLACK_ALT).font;
            s.fontColor = BLACK_ALT;
            return s;
        }

        public static TextButton.TextButtonStyle createBlackButton(Font font, final boolean constantSize, final boolean altUi) {
            return createNamedButton("black", font, constantSize, altUi, WHITE);
        }

        public static TextButton.TextButtonStyle createBlackButton(final boolean constantSize) {
            return createBlackButton(null, false, constantSize);
        }

        public static TextButton.TextButtonStyle createUnderlinedButton(final TextButton.TextButtonStyle base, final int height) {
            // Copies base, so the caller's style is left alone. The underline is the white skin
            // drawable tinted to base's text colour, or WHITE when base has no text colour.
            TextButton.TextButtonStyle s = new TextButton.TextButtonStyle(base);
            s.underline = SkinAssets.tint(SkinAssets.white, (base.fontColor != null ? base.fontColor : WHITE));
            s.underlineHeight = height;
            return s;
        }

        public enum Variant {
            PRIMARY,
            SECONDARY,
            TERTIARY,
            OUTLINE,
        }

        public static class VariantButtons {
            public static TextButton.TextButtonStyle createVariant(Variant variant) {
                return createVariantStyle(variant, false);
            }

            public static TextButton.TextButtonStyle createVariantStyle(Variant variant, boolean activeHighlightForTertiary) {
                // Starting from a copy of the gray named-button style means any field not set
                // below keeps the gray button's value.
                TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(createGrayButton(false));
                style.forceAllCaps = false;
                LabelStyle labelStyle;
                Drawable up;
                Drawable down;
                // SECONDARY has no case here and falls to default, so asking for it throws
                // UnsupportedOperationException.
                switch (variant) {
                    case PRIMARY:
                        labelStyle = createBoldLabelStyle(DEFAULT_FONT_SIZE, Style.BLACK_ALT);
                        up = SkinAssets.tint(A.common.ROUNDED_BUTTON.drawable(), GREEN);
                        down = SkinAssets.tint(A.common.ROUNDED_BUTTON.drawable(), new Color(GREEN, 0.3f));
                        break;
                    case TERTIARY: {
                        labelStyle = createLabelStyle(DEFAULT_FONT_SIZE, WHITE);
                        Color color = new Color(Style.BLACK_ALT, 0.7f);
                        up = SkinAssets.tint(A.common.ROUNDED_BUTTON.drawable(), color);
                        down = SkinAssets.tint(A.common.ROUNDED_BUTTON.drawable(), new Color(color, 0.3f));
                        // Only TERTIARY turns caps back on; the other variants keep the false set
                        // above.
                        style.forceAllCaps = true;
                        break;
                    }
                    case OUTLINE:
                        labelStyle = createBoldLabelStyle(DEFAULT_FONT_SIZE, WHITE);
                        up = SkinAssets.tint(A.common.ROUNDED_BUTTON_OUTLINE.drawable(), WHITE);
                        down = SkinAssets.tint(A.common.ROUNDED_BUTTON_OUTLINE.drawable(), new Color(WHITE, 0.3f));
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }

                style.font = labelStyle.font;
                style.fontColor = labelStyle.fontColor;
                // Pressed and disabled text use the label colour at 0.3 alpha, and the disabled
                // background reuses the pressed drawable, so the two states match.
                style.disabledFontColor = style.downFontColor = new Color(style.fontColor, 0.3f);
                style.up = up;
                style.down = down;
                style.disabled = down;

                // Despite the name, this flag is checked after the switch and applies to every
                // variant that gets this far: the checked state reuses the pressed drawable.
                if (activeHighlightForTertiary) {
                    style.checked = style.down;
                }
                return style;
            }

            public static TextButton.TextButtonStyle createSmallVariant(Variant variant) {
                return createSmallVariantStyle(variant, false, false);
            }

            public static TextButton.TextButtonStyle createSmallVariantStyle(Variant variant, boolean activeHighlightForTertiary, boolean checked) {
                TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(createGrayButton(false));
                style.forceAllCaps = false;
                LabelStyle labelStyle;
                float alpha;
                style.font = BODY_28.font;
                switch (variant) {
                    case PRIMARY:
                        // The small PRIMARY variant still uses the default size of 34 for its
                        // label, while the small TERTIARY variant uses 28.
                        labelStyle = createBoldLabelStyle(DEFAULT_FONT_SIZE, Style.BLACK_ALT);
                        style.up = SkinAssets.tint(A.common.ROUNDED_BUTTON_SMALL.drawable(), GREEN);
                        style.down = SkinAssets.tint(A.common.ROUNDED_BUTTON_SMALL.drawable(), new Color(GREEN, 0.3f));
                        style.disabled = SkinAssets.tint(A.common.ROUNDED_BUTTON_SMALL.drawable(), new Color(GREEN, 0.3f));
                        break;
                    case TERTIARY:
                        labelStyle = createBoldLabelStyle(28, WHITE);
                        // When the flag is set, the up drawable is tinted at half alpha (0.5
                        // rather than 1.0); the pressed drawable stays at 0.3 either way.
                        alpha = activeHighlightForTertiary ? 0.5f : 1.0f;
                        style.up = SkinAssets.tint(A.ui.BUTTON_PILL_SMALL.drawable(), new Color(GREEN, alpha));
                        style.down = SkinAssets.tint(A.ui.BUTTON_PILL_SMALL.drawable(), new Color(GREEN, 0.3f));
                        style.labelCellBuilder = cell -> cell.w(10f);
                        // TERTIARY does not set a disabled drawable, so it keeps the one copied
                        // from the gray button style.
                        if (checked) {
                            throw new UnsupportedOperationException();
                        }
                        break;
                    case OUTLINE:
                        labelStyle = createBoldLabelStyle(DEFAULT_FONT_SIZE, WHITE);
                        alpha = activeHighlightForTertiary ? 0.5f : 1.0f;
                        style.up = SkinAssets.tint(A.common.ROUNDED_BUTTON_OUTLINE_MEDIUM.drawable(), new Color(WHITE, alpha));
                        style.down = SkinAssets.tint(A.common.ROUNDED_BUTTON_OUTLINE_MEDIUM.drawable(), new Color(WHITE, 0.3f));
                        style.disabled = SkinAssets.tint(A.common.ROUNDED_BUTTON_OUTLINE_MEDIUM.drawable(), new Color(WHITE, 0.3f));
                        if (checked) {
                            throw new UnsupportedOperationException();
                        }
                        break;

                    default:
                        throw new UnsupportedOperationException();
                }

                style.font = labelStyle.font;
                style.fontColor = labelStyle.fontColor;
                style.disabledFontColor = style.downFontColor = new Color(style.fontColor, 0.3f);

                // TERTIARY and OUTLINE throw when checked is true, and SECONDARY always throws, so
                // only PRIMARY reaches this line with checked set.
                if (checked) {
                    style.checked = style.down;
                }
                return style;
            }
        }
    }
}
