/*
 * Central factory for colors, fonts and widget styles, plus one tab widget. The palette colors are
 * parsed once when the class loads, and the role color fields below them hold the same objects as
 * the palette entries they name, not copies. The style methods build new objects on each call from
 * nine-patches in the ui or common atlas, loose image files and font faces from SkinAssets at a
 * requested size. ButtonStyles turns color suffixes into atlas keys, and LabeledTab lays itself
 * out once in its constructor and fills its holders through aI.
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.app.ui.Style;
import com.quaderio.font.Font;
import com.quaderio.font.Label;
import com.quaderio.font.LabelStyle;
import com.quaderio.font.TextAlign;
import com.quaderio.font.render.NewFontRenderer;
import com.quaderio.ui.util.WidgetUtils;
import com.quaderio.ui.widgets.ProgressBar;

@Deprecated
public final class UiStyles {
    public static final Color amber = Color.a("faa635");
    public static final Color darkAmber = Color.a("e39330");
    public static final Color slate = Color.a("717283");
    public static final Color darkPlum = Color.a("1D1623");
    public static final Color midnight = Color.a("101021");
    public static final Color greyMauve = Color.a("988c93");
    public static final Color paleLavender = Color.a("b6b8ce");
    public static final Color charcoal = Color.a("3e3f50");
    public static final Color stoneGrey = Color.a("736f7c");
    public static final Color halfWhite = new Color(1.0f, 0.5f);
    public static final Color royalBlue = Color.a("3b589b");
    public static final Color deepBlue = Color.a("2a4684");
    public static final Color lime = Color.a("b2cb39");
    public static final Color olive = Color.a("5d6134");
    public static final Color ink = Color.a("2f2e40");
    public static final Color green = Color.a("33dc7b");
    public static final Color silver = Color.a("8d8b92");
    public static final Color steel = Color.a("4e4f64");
    public static final Color red = Color.a("ff5353");
    public static final Color pink = Color.a("e548e2");
    public static final Color aqua = Color.a("2dfe9f");
    public static final Color mint = Color.a("87f2b3");
    public static final Color graphite = Color.a("393e4f");
    public static final Color pewter = Color.a("585a67");
    public static final Color nearBlack = Color.a("1b131c");
    public static final Color shadowLight = new Color(0, 0.4f);
    public static final Color shadowHeavy = new Color(0, 0.8f);
    public static final Color shadowMid = new Color(0, 0.3f);
    public static final Color faintWhite = new Color(1, 0.05f);
    public static final Color magenta = Color.a("ff00ff");
    public static final Color violet = Color.a("3d0263");
    public static final Color coral = Color.a("ff4038");
    public static final Color vermilion = Color.a("ff4a37");
    /**
     * Parsed from the same string as magenta but held as a separate object.
     */
    public static final Color messageMagenta = Color.a("ff00ff");
    public static final Color ashGrey = Color.a("a5a3b0");
    public static final Color translucentWhite = new Color(Color.a("ffffff4D"));
    public static final Color dusk = Color.a("201f2b");
    public static final Color cloudGrey = Color.a("a2a6b6");
    public static final Color orchid = Color.a("bb37b6");
    public static final Color salmon = Color.a("f07172");
    public static final Color dimGrey = Color.a("2d2d2d");
    public static final Color plumGrey = Color.a("3a313a");
    public static final Color white = Color.a("ffffff");
    public static final Color grey50 = Color.a("666666");
    public static final Color mediumGrey = Color.a("7f7f7f");
    public static final Color lightGrey = Color.a("a6a6a6");
    public static final Color gold = Color.a("ffc936");
    // Role colors that the widgets read, set from the palette above.
    public static final Color headerColor = ashGrey;
    public static final Color textColor = white;
    public static final Color pressedColor = silver;
    public static final Color labelColor = ashGrey;
    public static final Color valueColor = white;
    public static final Color maxLevelColor = green;
    public static final Color countdownColor = gold;
    public static final Color dividerColor = steel;
    public static final Color chatTextColor = white;

    /**
     * The private constructor blocks instantiation from outside the class.
     */
    private UiStyles() {
    }

    /**
     * Empty and alt states use nine-patches from the common atlas, while the full state is the
     * shared white drawable tinted with the cyan style color; smallFillProgressStyle differs only
     * in using a nine-patch for full. The remaining three arguments are null.
     */
    public static ProgressBar.ProgressBarStyle smallProgressStyle() {
        // The cast requires the asset stored under common.atlas to be a TextureAtlasAsset;
        // otherwise it throws ClassCastException.
        NinePatchDrawable progressEmpty = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressEmpty"));
        Drawable progressFull = SkinAssets.tint(SkinAssets.white, Style.CYAN);
        NinePatchDrawable progressAlt = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressAlt"));
        return new ProgressBar.ProgressBarStyle(progressEmpty, progressFull, progressAlt, null, null, null);
    }

    /**
     * Medium bold face at the given size; the check box styles use it at 36 and textButtonStyle at
     * 44.
     */
    public static Font font(int size) {
        return new Font(SkinAssets.Fonts.mediumBoldFont.font, size);
    }

    /**
     * The four label style factories differ only in face: this one small bold, labelStyleAlt small
     * extra bold, uiLabelStyle medium small bold and simpleLabelStyle small medium.
     */
    public static LabelStyle labelStyle(final int size, final Color color) {
        LabelStyle labelStyle = new LabelStyle();
        labelStyle.fontColor = color;
        labelStyle.font = new Font(SkinAssets.Fonts.smallBoldFont.font, size);
        return labelStyle;
    }

    /**
     * Starts from the circleCheck regions built by checkBoxStyle, then moves the text to the left
     * side and sets 17 padding; the font and color end up the same as checkBoxStyle's.
     */
    public static CheckBox.CheckBoxStyle circleCheckStyle() {
        CheckBox.CheckBoxStyle style = UiStyles.checkBoxStyle("circleCheck");
        style.leftText = true;
        style.padding = 17;
        style.font = font(36);
        style.fontColor = white;
        return style;
    }

    public static CheckBox.CheckBoxStyle glowCheckStyle() {
        return checkBoxStyle("glowCheck");
    }

    /**
     * Region names are the prefix plus Off and On, so prefix glowCheck reads glowCheckOff and
     * glowCheckOn from the ui atlas.
     */
    public static CheckBox.CheckBoxStyle checkBoxStyle(String prefix) {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOff = new TextureRegionDrawable(UiAssets.getUiRegion(prefix + "Off"));
        style.checkboxOn = new TextureRegionDrawable(UiAssets.getUiRegion(prefix + "On"));
        style.font = font(36);
        style.fontColor = white;
        return style;
    }

    /**
     * Unlike the atlas-based check boxes, both states are loaded from separate image files, the
     * filled flag for on and the outline for off.
     */
    public static CheckBox.CheckBoxStyle flagCheckStyle() {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checkboxOn = SkinAssets.loadDrawable("ui/management/flag.png");
        style.checkboxOff = SkinAssets.loadDrawable("ui/management/flagOutline.png");
        style.font = font(36);
        style.fontColor = white;
        return style;
    }

    /**
     * Two 36-size labels, one white and one in a fixed dark color, go to ToggleStyle with the dark
     * one first, followed by the whiteButton patch and the button-normal-black patch.
     */
    public static ToggleGroup.ToggleStyle whiteButtonStyle() {
        NinePatchDrawable whiteUpDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("whiteButton"));
        NinePatchDrawable whiteDownDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("button-normal-black"));
        LabelStyle titleStyle = simpleLabelStyle(36, white);
        LabelStyle titleChecked = simpleLabelStyle(36, Color.a("36314b"));
        return new ToggleGroup.ToggleStyle(titleChecked, titleStyle, whiteUpDrawable, whiteDownDrawable);
    }

    /**
     * Right and left halves each get their own On and Off patches, passed in right-on, right-off,
     * left-on, left-off order after the two 32-size label styles, dark first as in
     * whiteButtonStyle.
     */
    public static ToggleGroup.ToggleStyle toggleButtonStyle() {
        NinePatchDrawable upRightDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("toggleButtonOnRight"));
        NinePatchDrawable downRightDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("toggleButtonOffRight"));
        NinePatchDrawable upLeftDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("toggleButtonOnLeft"));
        NinePatchDrawable downLeftDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch("toggleButtonOffLeft"));
        LabelStyle titleStyle = simpleLabelStyle(32, white);
        LabelStyle titleChecked = simpleLabelStyle(32, Color.a("36314b"));
        return new ToggleGroup.ToggleStyle(titleChecked, titleStyle, upRightDrawable, downRightDrawable, upLeftDrawable, downLeftDrawable);
    }

    /**
     * All three states are nine-patches from the common atlas, with no tinted drawable.
     */
    public static ProgressBar.ProgressBarStyle smallFillProgressStyle() {
        NinePatchDrawable progressEmpty = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressEmpty"));
        NinePatchDrawable progressFull = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressFull"));
        NinePatchDrawable progressAlt = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressAlt"));
        return new ProgressBar.ProgressBarStyle(progressEmpty, progressFull, progressAlt, null, null, null);
    }

    /**
     * Same as smallFillProgressStyle except that the empty state uses the smallProgressDarkEmpty
     * patch.
     */
    public static ProgressBar.ProgressBarStyle darkProgressStyle() {
        NinePatchDrawable progressEmpty = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressDarkEmpty"));
        NinePatchDrawable progressFull = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressFull"));
        NinePatchDrawable progressAlt = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("smallProgressAlt"));
        return new ProgressBar.ProgressBarStyle(progressEmpty, progressFull, progressAlt, null, null, null);
    }

    /**
     * Every drawable is transparent, so only the text shows: white at rest and light grey while
     * pressed.
     */
    public static TextButton.TextButtonStyle textButtonStyle() {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.transparent, SkinAssets.transparent, SkinAssets.transparent);
        style.font = font(44);
        style.fontColor = white;
        style.downFontColor = lightGrey;
        return style;
    }

    /**
     * Small extra bold face; ButtonStyles.fontBySize takes its font from here.
     */
    public static LabelStyle labelStyleAlt(final int size, final Color color) {
        LabelStyle labelStyle = new LabelStyle();
        labelStyle.fontColor = color;
        labelStyle.font = new Font(SkinAssets.Fonts.smallExtraBoldFont.font, size);
        return labelStyle;
    }

    /**
     * Built from the shared mediumBoldGrayStyle, then given the small medium face at the requested
     * size and the requested color.
     */
    public static TextField.TextFieldStyle textFieldStyle(final int fontSize, final Color fontColor) {
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(SkinAssets.TextFieldStyles.mediumBoldGrayStyle);
        style.font = new Font(SkinAssets.Fonts.smallMediumFont.font, fontSize);
        style.fontColor = fontColor;
        return style;
    }

    public static LabelStyle uiLabelStyle(final int size, final Color color) {
        LabelStyle labelStyle = new LabelStyle();
        labelStyle.fontColor = color;
        labelStyle.font = new Font(SkinAssets.Fonts.mediumSmallBoldFont.font, size);
        return labelStyle;
    }

    /**
     * A new blank Actor on each call, never a shared one.
     */
    public static Actor emptyActor() {
        return new Actor();
    }

    /**
     * Same small medium face that simpleLabelStyle and messageFieldStyle use.
     */
    public static Font sizedFont(int size) {
        return new Font(SkinAssets.Fonts.smallMediumFont.font, size);
    }

    public static LabelStyle simpleLabelStyle(int size, Color fontColor) {
        LabelStyle labelStyle = new LabelStyle();
        labelStyle.fontColor = fontColor;
        labelStyle.font = new Font(SkinAssets.Fonts.smallMediumFont.font, size);
        return labelStyle;
    }

    /**
     * Only the empty and full patches are set; the other four arguments are null, so this bar has
     * no alt state.
     */
    public static ProgressBar.ProgressBarStyle saveMeProgressStyle() {
        NinePatchDrawable progressEmpty = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("saveMeProgressEmpty"));
        NinePatchDrawable progressFull = new NinePatchDrawable(((TextureAtlasAsset) App.assets().get("common.atlas")).createPatch("saveMeProgressFull"));
        return new ProgressBar.ProgressBarStyle(progressEmpty, progressFull, null, null, null, null);
    }

    /**
     * Tints the shared white drawable with the color and passes it to the table; setBackground
     * makes exactly this call.
     */
    public static void tintBackground(LayoutTable table, Color color) {
        table.a(SkinAssets.tint(SkinAssets.white, color));
    }

    public static void setBackground(LayoutTable table, Color color) {
        tintBackground(table, color);
    }

    /** {@link #labelStyle} under the names other widgets use. */
    public static LabelStyle coloredFont(final int size, final Color color) {
        return labelStyle(size, color);
    }

    /**
     * Short form with no secondary text, color or icon, and fonts at 32 and 24.
     */
    public static LabeledTab createTab(String text, boolean selected, boolean warning, boolean isToggle) {
        return new LabeledTab(text, selected, warning, isToggle);
    }

    /**
     * Passes null as the secondary color, so the secondary label keeps the color from its style.
     */
    public static LabeledTab createLabeledTab(String primaryText, String secondaryText, Actor icon, int fontSize, int subtitleFontSize, boolean selected, boolean warning, boolean isToggle) {
        return new LabeledTab(primaryText, secondaryText, null, icon, fontSize, subtitleFontSize, selected, warning, isToggle);
    }

    /**
     * Text button styles keyed by ui atlas names. Every style method except plainButton and
     * whiteButtonDefault ends in buildButton, which reads the base key plus its Down and Disabled
     * variants from the atlas.
     */
    public static class ButtonStyles {

        public static TextButton.TextButtonStyle normalButton(String suffix, Font font) {
            return coloredButton(suffix, font, Color.WHITE);
        }

        public static TextButton.TextButtonStyle coloredButton(String suffix, Font font, Color fontColor) {
            // Key is button-normal- plus the suffix; suffix green gives button-normal-green.
            final String key = String.format("button-normal-%s", suffix);
            return buildButton(key, font, fontColor);
        }

        /**
         * Gives the black variant, with the small extra bold face at the given size.
         */
        public static TextButton.TextButtonStyle normalButtonBySize(int fontSize) {
            return blackButton(fontBySize(fontSize));
        }

        public static TextButton.TextButtonStyle blackButton(Font font) {
            return normalButton("black", font);
        }

        public static TextButton.TextButtonStyle greenButtonBySize(int fontSize) {
            return greenButton(fontBySize(fontSize));
        }

        public static TextButton.TextButtonStyle greenButton(Font font) {
            return normalButton("green", font);
        }

        public static TextButton.TextButtonStyle grayButtonBySize(int fontSize) {
            return grayButton(fontBySize(fontSize));
        }

        /**
         * Gray is the one named normal variant drawn with black text instead of white.
         */
        public static TextButton.TextButtonStyle grayButton(Font font) {
            return coloredButton("gray", font, Color.BLACK);
        }

        public static TextButton.TextButtonStyle hardButton(String suffix, Font font, boolean hasDivider, Color fontColor) {
            // hasDivider picks the key family: suffix gray gives button-hard-divider-gray when
            // true and button-hard-gray when false.
            final String format = hasDivider ? "button-hard-divider-%s" : "button-hard-%s";
            final String key = String.format(format, suffix);
            return buildButton(key, font, fontColor);
        }

        public static TextButton.TextButtonStyle hardButtonBySize(int fontSize, boolean hasDivider) {
            return hardGrayButton(fontBySize(fontSize), hasDivider);
        }

        public static TextButton.TextButtonStyle hardGrayButton(Font font, boolean hasDividers) {
            return hardButton("gray", font, hasDividers, Color.BLACK);
        }

        public static TextButton.TextButtonStyle blueButtonDefault() {
            return blueButton(defaultFont());
        }

        public static TextButton.TextButtonStyle blueButtonBySize(int fontSize) {
            return blueButton(fontBySize(fontSize));
        }

        public static TextButton.TextButtonStyle blueButton(Font font) {
            return buttonByName("blue", font);
        }

        /**
         * Same key pattern as coloredButton with white text, so blueButton(font) gives the same
         * patches and colors as coloredButton("blue", font, Color.WHITE), and greenButtonAlt
         * matches greenButton.
         */
        public static TextButton.TextButtonStyle buttonByName(String style, Font font) {
            return namedButton(String.format("button-normal-%s", style), font);
        }

        public static TextButton.TextButtonStyle greenButtonSized(int fontSize) {
            return greenButtonAlt(fontBySize(fontSize));
        }

        public static TextButton.TextButtonStyle greenButtonAlt(Font font) {
            return buttonByName("green", font);
        }

        public static TextButton.TextButtonStyle orangeButtonBySize(int fontSize) {
            return orangeButton(fontBySize(fontSize));
        }

        public static TextButton.TextButtonStyle orangeButton(Font font) {
            return buttonByName("orange", font);
        }

        public static TextButton.TextButtonStyle whiteButtonDefault() {
            return plainButton(UiStyles.white, 48);
        }

        /**
         * Starts from the blue large style and clears the checked, disabled, down and up drawables
         * so only text draws, in the medium face at the given size; pressed text turns halfWhite.
         */
        public static TextButton.TextButtonStyle plainButton(Color color, int size) {
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(SkinAssets.TextButtonStyles.blueLargeStyle);
            style.checked = null;
            style.disabled = null;
            style.down = null;
            style.up = null;
            style.font = new Font(SkinAssets.Fonts.mediumFont.font, size);
            style.fontColor = color;
            style.downFontColor = UiStyles.halfWhite;

            return style;
        }

        /**
         * Size 42 in the face fontBySize uses.
         */
        public static Font defaultFont() {
            return fontBySize(42);
        }

        /**
         * Builds a full label style only to take its font; the white color is dropped.
         */
        public static Font fontBySize(int size) {
            return UiStyles.labelStyleAlt(size, UiStyles.white).font;
        }

        public static TextButton.TextButtonStyle namedButton(String keyName, Font font) {
            return buildButton(keyName, font, Color.WHITE);
        }

        /**
         * Reads three patches from the ui atlas: the key, key plus Down, and key plus Disabled, so
         * button-normal-blue also needs button-normal-blueDown and button-normal-blueDisabled. The
         * third constructor argument is null.
         */
        public static TextButton.TextButtonStyle buildButton(final String key, final Font newFont, final Color color) {
            NinePatchDrawable normal = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch(key));
            NinePatchDrawable pressed = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch(key + "Down"));
            NinePatchDrawable disabledDrawable = new NinePatchDrawable(UiAssets.getUiAtlas().createPatch(key + "Disabled"));
            return new TextButton.TextButtonStyle(normal, pressed, null) {
                {
                    font = newFont;
                    disabled = disabledDrawable;
                    fontColor = color;

                    // Pressed and disabled text share this one color object, built from the given
                    // color with 0.5, so the two states always match.
                    Color disabledColor = new Color(color.d(), 0.5f);
                    downFontColor = disabledColor;
                    this.disabledFontColor = disabledColor;
                }
            };
        }

        private ButtonStyles() {
        }
    }

    /** {@link ButtonStyles} under the name the item screens use. */
    public static class GreenButtonWidgetStyles extends ButtonStyles {
    }

    /**
     * Tab whose primary label is forced to capitals and centered, with an optional secondary label
     * and an optional icon. The constructor picks one of two layouts from checked, and aI places
     * the stored icon and labels into the icon and text holders.
     */
    public static class LabeledTab extends Table {
        /**
         * Created with the field, so both holders exist before the constructor body adds them to
         * either layout.
         */
        private final Table iconHolder = new Table();
        private final Table textHolder = new Table();
        private final Label primaryLabel;
        private final Label secondaryLabel;
        private Actor icon;

        public LabeledTab(String primaryText, boolean checked, boolean warning, boolean isToggle) {
            this(primaryText, null, null, null, 32, 24, checked, warning, isToggle);
        }

        public LabeledTab(String primaryText, String secondaryText, Color secondaryColor, Actor icon, int fontSize, int subtitleFontSize, boolean checked, boolean warning, boolean isToggle) {
            // Primary text is white when checked or warning, otherwise stoneGrey, while the
            // secondary text is white only when checked; a tab with warning set but not checked
            // shows a white title over a grey subtitle.
            primaryLabel = new Label(TextFormatter.format(primaryText), simpleLabelStyle(fontSize, (checked || warning) ? Color.WHITE : stoneGrey), NewFontRenderer.Fitting.FIT);
            primaryLabel.setForceAllCaps(true);
            primaryLabel.setAlign(TextAlign.CENTER);
            secondaryLabel = new Label(secondaryText, simpleLabelStyle(subtitleFontSize, checked ? Color.WHITE : stoneGrey), NewFontRenderer.Fitting.FIT);
            secondaryLabel.setForceAllCaps(true);
            // A null secondaryColor leaves the style's color in place.
            if (secondaryColor != null) {
                secondaryLabel.setOverrideColor(secondaryColor);
            }

            secondaryLabel.setAlign(TextAlign.CENTER);
            this.icon = icon;

            // Checked tabs stack the selected-tab line image above the icon and text holders;
            // unchecked tabs get a plumGrey divider and a shadowLight-tinted row with a separately
            // tinted table on each side of the holders.
            if (checked) {
                Table primaryTab = new Table();
                Drawable highlightDrawable = SkinAssets.loadDrawable("ui/common/selectedTabLine.png");
                primaryTab.e(new ImageWidget(highlightDrawable)).d().f().v();
                primaryTab.e(iconHolder).v();
                primaryTab.e(textHolder).c().f();

                e(primaryTab).c().f();
            } else {
                e(new Divider(4, SkinAssets.tint(SkinAssets.white, UiStyles.plumGrey))).d().f().v();

                Table secondaryTab = new Table();
                secondaryTab.a(SkinAssets.tint(SkinAssets.white, shadowLight));
                secondaryTab.e(new Table() {
                    {
                        a(SkinAssets.tint(SkinAssets.white, new Color(1, 0.08f)));
                    }
                }).B(1).e().h().l(0);
                secondaryTab.e(new Table() {
                    {
                        e(iconHolder).v();
                        e(textHolder).c().f();
                    }
                }).c().f();
                secondaryTab.e(new Table() {
                    {
                        a(SkinAssets.tint(SkinAssets.white, new Color(0, 0.08f)));
                    }
                }).B(2).e().h().l(0);
                e(secondaryTab).c().f();
            }

            // aI runs last, after both layouts have taken the holders, so the holders are filled
            // only once the label and icon fields above are set.
            aG();
            WidgetUtils.addGradientDividerDefault(this).r(-3);
            aI();
        }

        /**
         * Fills the icon holder with the icon only when it is non-null, and the text holder with
         * the primary label plus the secondary label only when its plain text is neither null nor
         * empty.
         */
        @Override
        public void aI() {
            iconHolder.a();
            if (icon != null) {
                iconHolder.e(icon).r(12);
            }

            textHolder.a();
            textHolder.e(primaryLabel).n(10).o(10).v();
            if (secondaryLabel.getPlainText() != null && !secondaryLabel.getPlainText().equals("")) {
                textHolder.e(secondaryLabel).r(2);
            }
        }
    }

    /**
     * Built from the shared mediumBoldBlackStyle with a 32-size small medium font, white text and
     * messageMagenta for the message text.
     */
    public static TextField.TextFieldStyle messageFieldStyle() {
        return new TextField.TextFieldStyle(SkinAssets.TextFieldStyles.mediumBoldBlackStyle) {
            {
                font = sizedFont(32);
                fontColor = Color.WHITE;
                messageFontColor = messageMagenta;
            }
        };
    }
}
