/*
 * Holds the program's UI look in public static fields: drawables, colors, fonts and widget styles
 * that other code reads directly. setSkin is the only method here that fills them. It stores the
 * given skin, takes the atlas from it, and assigns every drawable field through findDrawable with
 * a name string. It then runs each nested group's private loadStyles in a fixed order. Drawable
 * lookups turn any exception into null, but the style loaders let exceptions escape, so a bad
 * drawable name shows up later as a null field while a bad style name stops setSkin. loadDrawable
 * and loadRegion work apart from the skin, building a fresh drawable from a texture already held
 * by App.assets().
 */
package com.quaderio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaderio.assets.skin.Skin;
import com.quaderio.font.Font;
import com.quaderio.font.LabelStyle;
import com.quaderio.ui.widgets.ProgressBar;

/**
 * The class keeps no per-instance state: its members are static fields, static methods, static
 * nested classes and final instances of those nested classes. All values are therefore global and
 * belong to the skin most recently given to setSkin. Calling setSkin again reassigns the drawable
 * fields and the fields of every style group from the new skin rather than merging with the old
 * values.
 */
public class SkinAssets {
    /**
     * Each Drawable field from here down to whitePatch, and again from baseDrawable to
     * panelBackground, is assigned only in setSkin from findDrawable. It is null before the first
     * call, and also after any call in which skin.b threw or returned null for its name. Code that
     * draws with one of these fields should allow for null, because a wrong name in the skin gives
     * no error at load time.
     */
    public static Drawable backArrowDown;
    public static Drawable backArrowUp;
    public static Drawable black;
    public static Drawable blueCheckSelected;
    public static Drawable blueCheckUnselected;
    public static Drawable border4;
    public static Drawable buttonChecked;
    public static Drawable buttonDisabled;
    public static Drawable buttonDown;
    public static Drawable buttonSmallBlueDown;
    public static Drawable buttonSmallBlueUp;
    public static Drawable buttonSmallDown;
    public static Drawable buttonSmallOrangeDown;
    public static Drawable buttonSmallOrangeUp;
    public static Drawable buttonSmallUp;
    public static Drawable buttonUp;
    public static Drawable cardMiddle;
    public static Drawable cardTop;
    public static Drawable cardsButton;
    public static Drawable chatBubbleLeft;
    public static Drawable chatBubbleRight;
    public static Drawable checkSelected;
    public static Drawable checkSmallSelected;
    public static Drawable checkSmallUnselected;
    public static Drawable checkUnselected;
    public static Drawable closeCircleDown;
    public static Drawable closeCircleUp;
    public static Drawable closeCrossDown;
    public static Drawable closeCrossUp;
    public static Drawable cornerGray;
    public static Drawable dailyScrollShadow;
    public static Drawable donateProgressLabel;
    public static Drawable elementFire;
    public static Drawable elementLeaf;
    public static Drawable elementRecovery;
    public static Drawable elementRock;
    public static Drawable elementWater;
    public static Drawable elementWind;
    public static Drawable facebookConnectDown;
    public static Drawable facebookConnectUp;
    public static Drawable forwardArrow;
    public static Drawable goDown;
    public static Drawable goDownGoal;
    public static Drawable goUp;
    public static Drawable goUpGoal;
    public static Drawable gradientBorderBox;
    public static Drawable gradientBorderBoxDown;
    public static Drawable greenButtonDisabled;
    public static Drawable greenButtonDown;
    public static Drawable greenButtonUp;
    public static Drawable halfButtonBottom;
    public static Drawable halfButtonTop;
    public static Drawable hardRoundedCell;
    public static Drawable hardRoundedCellCenter;
    public static Drawable hardRoundedCellDown;
    public static Drawable hardRoundedCellDownBottom;
    public static Drawable hardRoundedCellDownTop;
    public static Drawable hardRoundedCellFilled;
    public static Drawable hardWhiteFilled;
    public static Drawable hardWhiteOutline;
    public static Drawable hardWhiteOutlineThin;
    public static Drawable hp;
    public static Drawable hugeOrangeButtonDown;
    public static Drawable hugeOrangeButtonUp;
    public static Drawable largeGreenButtonDown;
    public static Drawable largeGreenButtonUp;
    public static Drawable largeOrangeButtonDisabled;
    public static Drawable largeOrangeButtonDown;
    public static Drawable largeOrangeButtonUp;
    public static Drawable largeWhiteButtonDown;
    public static Drawable largeWhiteButtonUp;
    public static Drawable leaderStar;
    public static Drawable leaderStarSmall;
    public static Drawable loading;
    public static Drawable lockBackground;
    public static Drawable mapRibbonBackground;
    public static Drawable monsterDialogBackground;
    public static Drawable notification;
    public static Drawable notificationLarge;
    public static Drawable orangeButtonDisabled;
    public static Drawable orangeButtonDown;
    public static Drawable orangeButtonUp;
    public static Drawable popupBackground;
    public static Drawable popupBackgroundSmall;
    public static Drawable popupCloseCrossDown;
    public static Drawable popupCloseCrossUp;
    public static Drawable progress;
    public static Drawable progressEmpty;
    public static Drawable progressMiniEmpty;
    public static Drawable progressSmallEmpty;
    public static Drawable progressSmallEndInverse;
    public static Drawable questProgress;
    public static Drawable rarityBanner;
    public static Drawable roundedBorder;
    public static Drawable roundedBorderFilled;
    public static Drawable roundedCell;
    public static Drawable roundedCellBottom;
    public static Drawable roundedCellDivider;
    public static Drawable roundedCellDown;
    public static Drawable roundedCellDownBottom;
    public static Drawable roundedCellDownCenter;
    public static Drawable roundedCellDownTop;
    public static Drawable roundedCellTop;
    public static Drawable scrollBar;
    public static Drawable scrollBarHorizontal;
    public static Drawable scrollShadow;
    public static Drawable selectArrow;
    public static Drawable selectArrowDown;
    public static Drawable selectedBadge;
    public static Drawable shadowDown;
    public static Drawable shadowUp;
    /**
     * Holds the skin most recently passed to setSkin. findDrawable, tint and withPadding all call
     * into it, so they depend on setSkin having run first. The field is public and non-final, so
     * it can be reassigned from outside. Doing so would leave mainSkin, atlas and every loaded
     * field still holding values from the earlier skin.
     */
    public static Skin skin;
    public static Drawable slideTrackMax;
    public static Drawable slideTrackMin;
    public static Drawable slideTrackMinEnergy;
    public static Drawable slideTrackMinOrange;
    public static Drawable starSmall;
    public static Drawable textFieldBg;
    public static Drawable toastBackground;
    public static Drawable transparent;
    public static Drawable tutorialRightArrow;
    public static Drawable white;
    public static Drawable whiteCircle;
    public static Drawable whiteFilled;
    public static Drawable whiteFilled4px;
    public static Drawable whiteFilledShadow;
    public static Drawable whiteOutline;
    public static Drawable whiteOutlineSmall;
    public static Drawable whiteOutlineThin;
    public static Drawable whitePatch;
    /**
     * Assigned from skin.a() at the start of setSkin, before any drawable or style is fetched.
     * Only setSkin refreshes it, so it always matches the skin of the last setSkin call that got
     * past that line.
     */
    public static TextureAtlasAsset atlas;
    public static Drawable baseDrawable;
    public static Drawable buttonIcon;
    public static Drawable collapseBackground;
    public static Drawable expandBackground;
    public static Drawable goButton;
    public static Drawable goButtonAlert;
    public static Drawable goButtonAlertPressed;
    public static Drawable goButtonPressed;
    public static Drawable headerBackground;
    public static Drawable idBackground;
    public static Drawable panelBackground;
    /**
     * setSkin assigns this the same instance as skin. The two only differ if one of these public
     * fields is assigned somewhere else.
     */
    public static Skin mainSkin;
    // Instances of the nested style classes, so that their statics also read as colors.x, labels.x ...
    public static final Colors colors = new Colors();
    /**
     * Java resolves a static member named through an instance by the declared type of that
     * instance. So fonts.mediumFont reads Fonts.mediumFont, and the Fonts object itself carries no
     * data. Creating these instances runs no loading; the static fields stay null until setSkin.
     */
    public static final Fonts fonts = new Fonts();
    public static final LabelStyles labelStyles = new LabelStyles();
    /**
     * labels holds the same object as labelStyles, not a second instance, so both names reach one
     * set of static fields.
     */
    public static final LabelStyles labels = labelStyles;
    public static final TextButtonStyles textButtonStyles = new TextButtonStyles();
    /**
     * textButtons is the same object as textButtonStyles; either name reaches TextButtonStyles'
     * statics.
     */
    public static final TextButtonStyles textButtons = textButtonStyles;
    public static final ProgressBarStyles progressBarStyles = new ProgressBarStyles();
    /**
     * progressBars is the same object as progressBarStyles.
     */
    public static final ProgressBarStyles progressBars = progressBarStyles;
    public static final TextFieldStyles textFieldStyles = new TextFieldStyles();
    /**
     * This alias starts with a capital T, unlike the other aliases. ButtonStyles and
     * CheckBoxStyles get no instance field at all, so their styles are read only through the class
     * name, for example ButtonStyles.defaultStyle.
     */
    public static final TextFieldStyles TextFields = textFieldStyles;

    /**
     * Returns whatever skin.b gives for the name, or null when that call throws any Exception.
     * This includes the NullPointerException raised when skin is still null because setSkin has
     * not run. Because failures become null, a misspelled name never stops setSkin; the problem
     * only appears where the null field is later used. Throwables that are not Exceptions, such as
     * Errors, are not caught and still propagate.
     */
    public static Drawable findDrawable(String path) {
        try {
            return skin.b(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shortcut for the unflipped case: loadDrawable(p) builds the same kind of drawable as
     * loadRegion(p, false). The path is looked up in App.assets(), not in the skin, so this works
     * whether or not setSkin has run.
     */
    public static Drawable loadDrawable(String path) {
        return loadRegion(path, false);
    }

    /**
     * Builds a new region and a new TextureRegionDrawable on every call, with nothing cached here.
     * Two calls for the same path therefore return two distinct drawable objects. The result is
     * not stored in any field of this class, so the caller keeps the only reference.
     */
    public static Drawable loadRegion(String path, boolean flip) {
        // The texture must already be loaded through App.assets(). A null result is treated as not
        // loaded, and the next line fails instead of wrapping a null texture.
        Texture texture = App.assets().getAsset(Texture.class, path);
        // Fails fast with the path in the message, for example "Texture is not loaded,
        // path=icons/star.png". The caller sees which asset was missing instead of hitting a
        // NullPointerException later during drawing.
        if (texture == null) throw new IllegalStateException("Texture is not loaded, path=" + path);
        TextureRegion region = new TextureRegion(texture);
        // The flip flag is passed as the first argument of region.b, with false as the second.
        // loadDrawable always passes false for the flag.
        region.b(flip, false);
        return new TextureRegionDrawable(region);
    }

    /**
     * Must run before any field here is read and before tint or withPadding are called. It may be
     * called again to switch skins; each call overwrites the drawable and style fields with values
     * from the new skin. Passing null sets skin and mainSkin to null and then throws
     * NullPointerException at skin.a(). In that case atlas, the drawables and the styles keep
     * their previous values while the skin fields no longer match them.
     */
    public static void setSkin(Skin skin) {
        // The parameter shadows the static field, so the class name is needed to assign the field
        // rather than the parameter.
        SkinAssets.skin = skin;
        // mainSkin gets the same instance, so both names refer to one skin after this call.
        mainSkin = skin;
        // Reads the parameter, which equals the field at this point since the field was just
        // assigned from it.
        atlas = skin.a();

        // Each string is the key given to skin.b and usually matches the field name. The
        // exceptions are lockBackground, rarityBanner and toastBackground, so renaming a field
        // must not change its string. A failing name leaves only its own field null and does not
        // stop the sequence, since findDrawable catches failures per call.
        backArrowDown = findDrawable("backArrowDown");
        backArrowUp = findDrawable("backArrowUp");
        black = findDrawable("black");
        blueCheckSelected = findDrawable("blueCheckSelected");
        blueCheckUnselected = findDrawable("blueCheckUnselected");
        border4 = findDrawable("border4");
        buttonChecked = findDrawable("buttonChecked");
        buttonDisabled = findDrawable("buttonDisabled");
        buttonDown = findDrawable("buttonDown");
        buttonSmallBlueDown = findDrawable("buttonSmallBlueDown");
        buttonSmallBlueUp = findDrawable("buttonSmallBlueUp");
        buttonSmallDown = findDrawable("buttonSmallDown");
        buttonSmallOrangeDown = findDrawable("buttonSmallOrangeDown");
        buttonSmallOrangeUp = findDrawable("buttonSmallOrangeUp");
        buttonSmallUp = findDrawable("buttonSmallUp");
        buttonUp = findDrawable("buttonUp");
        cardMiddle = findDrawable("cardMiddle");
        cardTop = findDrawable("cardTop");
        cardsButton = findDrawable("cardsButton");
        chatBubbleLeft = findDrawable("chatBubbleLeft");
        chatBubbleRight = findDrawable("chatBubbleRight");
        checkSelected = findDrawable("checkSelected");
        checkSmallSelected = findDrawable("checkSmallSelected");
        checkSmallUnselected = findDrawable("checkSmallUnselected");
        checkUnselected = findDrawable("checkUnselected");
        closeCircleDown = findDrawable("closeCircleDown");
        closeCircleUp = findDrawable("closeCircleUp");
        closeCrossDown = findDrawable("closeCrossDown");
        closeCrossUp = findDrawable("closeCrossUp");
        cornerGray = findDrawable("cornerGray");
        dailyScrollShadow = findDrawable("dailyScrollShadow");
        donateProgressLabel = findDrawable("donateProgressLabel");
        elementFire = findDrawable("elementFire");
        elementLeaf = findDrawable("elementLeaf");
        elementRecovery = findDrawable("elementRecovery");
        elementRock = findDrawable("elementRock");
        elementWater = findDrawable("elementWater");
        elementWind = findDrawable("elementWind");
        facebookConnectDown = findDrawable("facebookConnectDown");
        facebookConnectUp = findDrawable("facebookConnectUp");
        forwardArrow = findDrawable("forwardArrow");
        goDown = findDrawable("goDown");
        goDownGoal = findDrawable("goDownGoal");
        goUp = findDrawable("goUp");
        goUpGoal = findDrawable("goUpGoal");
        gradientBorderBox = findDrawable("gradientBorderBox");
        gradientBorderBoxDown = findDrawable("gradientBorderBoxDown");
        greenButtonDisabled = findDrawable("greenButtonDisabled");
        greenButtonDown = findDrawable("greenButtonDown");
        greenButtonUp = findDrawable("greenButtonUp");
        halfButtonBottom = findDrawable("halfButtonBottom");
        halfButtonTop = findDrawable("halfButtonTop");
        hardRoundedCell = findDrawable("hardRoundedCell");
        hardRoundedCellCenter = findDrawable("hardRoundedCellCenter");
        hardRoundedCellDown = findDrawable("hardRoundedCellDown");
        hardRoundedCellDownBottom = findDrawable("hardRoundedCellDownBottom");
        hardRoundedCellDownTop = findDrawable("hardRoundedCellDownTop");
        hardRoundedCellFilled = findDrawable("hardRoundedCellFilled");
        hardWhiteFilled = findDrawable("hardWhiteFilled");
        hardWhiteOutline = findDrawable("hardWhiteOutline");
        hardWhiteOutlineThin = findDrawable("hardWhiteOutlineThin");
        hp = findDrawable("hp");
        hugeOrangeButtonDown = findDrawable("hugeOrangeButtonDown");
        hugeOrangeButtonUp = findDrawable("hugeOrangeButtonUp");
        largeGreenButtonDown = findDrawable("largeGreenButtonDown");
        largeGreenButtonUp = findDrawable("largeGreenButtonUp");
        largeOrangeButtonDisabled = findDrawable("largeOrangeButtonDisabled");
        largeOrangeButtonDown = findDrawable("largeOrangeButtonDown");
        largeOrangeButtonUp = findDrawable("largeOrangeButtonUp");
        largeWhiteButtonDown = findDrawable("largeWhiteButtonDown");
        largeWhiteButtonUp = findDrawable("largeWhiteButtonUp");
        leaderStar = findDrawable("leaderStar");
        leaderStarSmall = findDrawable("leaderStarSmall");
        loading = findDrawable("loading");
        // The key uses an underscore form, lock_background, unlike the camel-case field name.
        lockBackground = findDrawable("lock_background");
        mapRibbonBackground = findDrawable("mapRibbonBackground");
        monsterDialogBackground = findDrawable("monsterDialogBackground");
        notification = findDrawable("notification");
        notificationLarge = findDrawable("notificationLarge");
        orangeButtonDisabled = findDrawable("orangeButtonDisabled");
        orangeButtonDown = findDrawable("orangeButtonDown");
        orangeButtonUp = findDrawable("orangeButtonUp");
        popupBackground = findDrawable("popupBackground");
        popupBackgroundSmall = findDrawable("popupBackgroundSmall");
        popupCloseCrossDown = findDrawable("popupCloseCrossDown");
        popupCloseCrossUp = findDrawable("popupCloseCrossUp");
        progress = findDrawable("progress");
        progressEmpty = findDrawable("progressEmpty");
        progressMiniEmpty = findDrawable("progressMiniEmpty");
        progressSmallEmpty = findDrawable("progressSmallEmpty");
        progressSmallEndInverse = findDrawable("progressSmallEndInverse");
        questProgress = findDrawable("questProgress");
        // The key is rarity_banner with an underscore, unlike the field name.
        rarityBanner = findDrawable("rarity_banner");
        roundedBorder = findDrawable("roundedBorder");
        roundedBorderFilled = findDrawable("roundedBorderFilled");
        roundedCell = findDrawable("roundedCell");
        roundedCellBottom = findDrawable("roundedCellBottom");
        roundedCellDivider = findDrawable("roundedCellDivider");
        roundedCellDown = findDrawable("roundedCellDown");
        roundedCellDownBottom = findDrawable("roundedCellDownBottom");
        roundedCellDownCenter = findDrawable("roundedCellDownCenter");
        roundedCellDownTop = findDrawable("roundedCellDownTop");
        roundedCellTop = findDrawable("roundedCellTop");
        scrollBar = findDrawable("scrollBar");
        scrollBarHorizontal = findDrawable("scrollBarHorizontal");
        scrollShadow = findDrawable("scrollShadow");
        selectArrow = findDrawable("selectArrow");
        selectArrowDown = findDrawable("selectArrowDown");
        selectedBadge = findDrawable("selectedBadge");
        shadowDown = findDrawable("shadowDown");
        shadowUp = findDrawable("shadowUp");
        slideTrackMax = findDrawable("slideTrackMax");
        slideTrackMin = findDrawable("slideTrackMin");
        slideTrackMinEnergy = findDrawable("slideTrackMinEnergy");
        slideTrackMinOrange = findDrawable("slideTrackMinOrange");
        starSmall = findDrawable("starSmall");
        textFieldBg = findDrawable("textFieldBg");
        // The key is the short form toastbg, not the field name.
        toastBackground = findDrawable("toastbg");
        transparent = findDrawable("transparent");
        tutorialRightArrow = findDrawable("tutorialRightArrow");
        white = findDrawable("white");
        whiteCircle = findDrawable("whiteCircle");
        whiteFilled = findDrawable("whiteFilled");
        whiteFilled4px = findDrawable("whiteFilled4px");
        whiteFilledShadow = findDrawable("whiteFilledShadow");
        whiteOutline = findDrawable("whiteOutline");
        whiteOutlineSmall = findDrawable("whiteOutlineSmall");
        whiteOutlineThin = findDrawable("whiteOutlineThin");
        whitePatch = findDrawable("whitePatch");
        // These drawables follow the main alphabetical block but are assigned in the same way
        // through findDrawable, with the same null-on-failure rule.
        baseDrawable = findDrawable("baseDrawable");
        buttonIcon = findDrawable("buttonIcon");
        collapseBackground = findDrawable("collapseBackground");
        expandBackground = findDrawable("expandBackground");
        goButton = findDrawable("goButton");
        goButtonAlert = findDrawable("goButtonAlert");
        goButtonAlertPressed = findDrawable("goButtonAlertPressed");
        goButtonPressed = findDrawable("goButtonPressed");
        headerBackground = findDrawable("headerBackground");
        idBackground = findDrawable("idBackground");
        panelBackground = findDrawable("panelBackground");

        // Style groups load after all drawables, in this order: colors, fonts, text buttons,
        // labels, progress bars, buttons, check boxes, text fields. Their skin.a calls have no
        // try/catch, unlike findDrawable. An exception in one group propagates out of setSkin,
        // leaving that group partly updated. Every later group then keeps its values from the
        // previous skin, or null before the first successful call. The static field passed here is
        // the same object as the parameter after the assignment above.
        Colors.loadStyles(SkinAssets.skin);
        Fonts.loadStyles(SkinAssets.skin);
        TextButtonStyles.loadStyles(SkinAssets.skin);
        LabelStyles.loadStyles(SkinAssets.skin);
        ProgressBarStyles.loadStyles(SkinAssets.skin);
        // ButtonStyles and CheckBoxStyles are loaded here like the other groups, even though
        // SkinAssets holds no instance alias for them.
        ButtonStyles.loadStyles(SkinAssets.skin);
        CheckBoxStyles.loadStyles(SkinAssets.skin);
        // Last in the sequence, so text field styles are the first to be left stale if an earlier
        // group throws.
        TextFieldStyles.loadStyles(SkinAssets.skin);
    }

    /**
     * Passes source and color to skin.a and returns its result without storing it in any field. It
     * needs skin to be set: before setSkin it throws NullPointerException, because unlike
     * findDrawable nothing here is caught.
     */
    public static Drawable tint(Drawable source, Color color) {
        return skin.a(source, color);
    }

    /**
     * Forwards the four insets to skin.a in the order left, right, top, bottom, which is also the
     * parameter order here. Callers must keep this order; swapping top and left, for instance,
     * gives a different result. Like tint, it needs setSkin to have run and catches nothing.
     */
    public static Drawable withPadding(Drawable source, float left, float right, float top, float bottom) {
        return skin.a(source, left, right, top, bottom);
    }

    /**
     * Colors taken from the skin, each fetched with the field name minus its Color suffix. For
     * example, gray190Color is read with the name gray190 and redBrightColor with redBright. The
     * digits in the grayN names are part of the key strings.
     */
    public static class Colors {
        public static Color redBrightColor;
        public static Color yellowColor;
        public static Color orangeDarkColor;
        public static Color gray190Color;
        public static Color facebookColor;
        public static Color gray170Color;
        public static Color whiteColor;
        public static Color brownColor;
        public static Color gray251Color;
        public static Color gray230Color;
        public static Color greenColor;
        public static Color orangeColor;
        public static Color darkBlueColor;
        public static Color redColor;
        public static Color gray247Color;
        public static Color gray149Color;
        public static Color gray216Color;
        public static Color pinkColor;
        public static Color paleGreenColor;
        public static Color blueColor;
        public static Color purpleColor;
        public static Color grayColor;
        public static Color blackColor;
        public static Color gray241Color;

        /**
         * Private, so only code inside SkinAssets can call it, and in the shown code that is
         * setSkin. Each field is overwritten on every call. A throwing skin.a stops the remaining
         * assignments here, and the exception continues out through setSkin.
         */
        private static void loadStyles(Skin skin) {
            redBrightColor = skin.a("redBright", Color.class);
            yellowColor = skin.a("yellow", Color.class);
            orangeDarkColor = skin.a("orangeDark", Color.class);
            gray190Color = skin.a("gray190", Color.class);
            facebookColor = skin.a("facebook", Color.class);
            gray170Color = skin.a("gray170", Color.class);
            // The name white is also passed to findDrawable in setSkin. Here it goes to skin.a
            // with Color.class, so the two are separate requests on the skin.
            whiteColor = skin.a("white", Color.class);
            brownColor = skin.a("brown", Color.class);
            gray251Color = skin.a("gray251", Color.class);
            gray230Color = skin.a("gray230", Color.class);
            greenColor = skin.a("green", Color.class);
            orangeColor = skin.a("orange", Color.class);
            darkBlueColor = skin.a("darkBlue", Color.class);
            redColor = skin.a("red", Color.class);
            gray247Color = skin.a("gray247", Color.class);
            gray149Color = skin.a("gray149", Color.class);
            gray216Color = skin.a("gray216", Color.class);
            pinkColor = skin.a("pink", Color.class);
            paleGreenColor = skin.a("paleGreen", Color.class);
            blueColor = skin.a("blue", Color.class);
            purpleColor = skin.a("purple", Color.class);
            grayColor = skin.a("gray", Color.class);
            blackColor = skin.a("black", Color.class);
            gray241Color = skin.a("gray241", Color.class);
        }
    }

    /**
     * Fonts taken from the skin, named by the field name without the Font suffix, such as
     * mediumBoldFont from mediumBold. setSkin loads them after Colors and before any widget style
     * group.
     */
    public static class Fonts {
        public static Font mediumSmallBoldFont;
        public static Font allerExtraLargeFont;
        public static Font largeFont;
        public static Font mediumItalicFont;
        public static Font small11FlippedFont;
        public static Font extraLargeBoldItalicFont;
        public static Font smallMediumBoldFont;
        public static Font largeBold38Font;
        public static Font smallFont;
        public static Font allerLargeFont;
        public static Font smallMediumFont;
        public static Font largeCondensedBoldFont;
        public static Font mediumSmallFont;
        public static Font debugFont;
        public static Font garageLargeFont;
        public static Font medium20CondensedBoldFont;
        public static Font mediumBoldFont;
        public static Font extraLargeItalicFont;
        public static Font zigguratLargeFont;
        public static Font largeBoldFont;
        public static Font allerMediumFont;
        public static Font small11CondensedBoldFont;
        public static Font small11Font;
        public static Font smallExtraBoldFont;
        public static Font smallBoldFont;
        public static Font mediumThinFont;
        public static Font allerSmallFont;
        public static Font extraLargeBoldFont;
        public static Font allerRegularSmallFont;
        public static Font medium25CondensedBoldFont;
        public static Font mediumFont;

        /**
         * The first five declared fonts, mediumSmallBold to small11Flipped, are assigned last
         * here. Each line reads only its own name and writes only its own field. If this method
         * throws partway, fields before the failing line hold the new skin's fonts and the rest
         * keep their old ones.
         */
        private static void loadStyles(Skin skin) {
            extraLargeBoldItalicFont = skin.a("extraLargeBoldItalic", Font.class);
            smallMediumBoldFont = skin.a("smallMediumBold", Font.class);
            largeBold38Font = skin.a("largeBold38", Font.class);
            smallFont = skin.a("small", Font.class);
            allerLargeFont = skin.a("allerLarge", Font.class);
            smallMediumFont = skin.a("smallMedium", Font.class);
            largeCondensedBoldFont = skin.a("largeCondensedBold", Font.class);
            mediumSmallFont = skin.a("mediumSmall", Font.class);
            debugFont = skin.a("debug", Font.class);
            garageLargeFont = skin.a("garageLarge", Font.class);
            medium20CondensedBoldFont = skin.a("medium20CondensedBold", Font.class);
            mediumBoldFont = skin.a("mediumBold", Font.class);
            extraLargeItalicFont = skin.a("extraLargeItalic", Font.class);
            zigguratLargeFont = skin.a("zigguratLarge", Font.class);
            largeBoldFont = skin.a("largeBold", Font.class);
            allerMediumFont = skin.a("allerMedium", Font.class);
            small11CondensedBoldFont = skin.a("small11CondensedBold", Font.class);
            small11Font = skin.a("small11", Font.class);
            smallExtraBoldFont = skin.a("smallExtraBold", Font.class);
            smallBoldFont = skin.a("smallBold", Font.class);
            mediumThinFont = skin.a("mediumThin", Font.class);
            allerSmallFont = skin.a("allerSmall", Font.class);
            extraLargeBoldFont = skin.a("extraLargeBold", Font.class);
            allerRegularSmallFont = skin.a("allerRegularSmall", Font.class);
            medium25CondensedBoldFont = skin.a("medium25CondensedBold", Font.class);
            mediumFont = skin.a("medium", Font.class);
            mediumSmallBoldFont = skin.a("mediumSmallBold", Font.class);
            allerExtraLargeFont = skin.a("allerExtraLarge", Font.class);
            largeFont = skin.a("large", Font.class);
            mediumItalicFont = skin.a("mediumItalic", Font.class);
            small11FlippedFont = skin.a("small11Flipped", Font.class);
        }
    }

    /**
     * Label styles keyed by the field name minus the Label suffix, for example smallBlueLabel from
     * smallBlue. There are two exceptions: defaultLabel reads the name default, and
     * countdownFinished has no suffix, so its field name and key are the same.
     */
    public static class LabelStyles {
        public static LabelStyle smallBlueLabel;
        public static LabelStyle mediumOrangeLabel;
        public static LabelStyle smallMediumBoldGrayLabel;
        public static LabelStyle mediumBoldWhiteLabel;
        public static LabelStyle allerRegularSmallOrangeLabel;
        public static LabelStyle allerBlueLabel;
        public static LabelStyle extraLargeBoldItalicWhiteLabel;
        public static LabelStyle smallRedLabel;
        public static LabelStyle mediumPinkLabel;
        public static LabelStyle mediumDarkGrayLabel;
        public static LabelStyle allerSmallWhiteLabel;
        public static LabelStyle allerGrayLabel;
        public static LabelStyle mediumBoldBlueLabel;
        public static LabelStyle smallOrangeLabel;
        public static LabelStyle mediumBoldRedLabel;
        public static LabelStyle countdownFinished;
        public static LabelStyle smallGrayLabel;
        public static LabelStyle mediumBoldPinkLabel;
        public static LabelStyle largeBoldWhiteLabel;
        public static LabelStyle allerSmallGrayLabel;
        public static LabelStyle mediumBoldGrayLabel;
        public static LabelStyle smallBoldRedBrightLabel;
        public static LabelStyle smallPurpleLabel;
        public static LabelStyle allerPinkLabel;
        public static LabelStyle smallBoldBlueLabel;
        public static LabelStyle allerSmallOrangeLabel;
        public static LabelStyle smallMediumBoldWhiteLabel;
        public static LabelStyle smallBoldDarkBlueLabel;
        public static LabelStyle smallMediumWhiteLabel;
        public static LabelStyle mediumBoldYellowLabel;
        public static LabelStyle smallBoldGrayLabel;
        public static LabelStyle mediumPurpleLabel;
        public static LabelStyle allerExtraLargeBlueLabel;
        public static LabelStyle mediumWhiteLabel;
        public static LabelStyle smallBoldGreenLabel;
        public static LabelStyle allerWhiteLabel;
        public static LabelStyle mediumBoldBrownLabel;
        public static LabelStyle smallPinkLabel;
        public static LabelStyle defaultLabel;
        public static LabelStyle smallBoldPinkLabel;
        public static LabelStyle smallBoldDarkGrayLabel;
        public static LabelStyle extraLargeItalicWhiteLabel;
        public static LabelStyle allerLargeGrayLabel;
        public static LabelStyle smallBoldRedLabel;
        public static LabelStyle extraLargeBoldWhiteLabel;
        public static LabelStyle largeBoldBlueLabel;
        public static LabelStyle mediumBoldDarkOrangeLabel;
        public static LabelStyle allerOrangeLabel;
        public static LabelStyle smallBoldWhiteLabel;
        public static LabelStyle smallMediumGrayLabel;
        public static LabelStyle mediumBoldRedBrightLabel;
        public static LabelStyle smallWhiteLabel;
        public static LabelStyle largeBoldGrayLabel;
        public static LabelStyle smallGreenLabel;
        public static LabelStyle mediumBoldOrangeLabel;
        public static LabelStyle smallBoldBrownLabel;
        public static LabelStyle mediumBoldDarkGrayLabel;
        public static LabelStyle mediumBlueLabel;
        public static LabelStyle mediumBoldPurpleLabel;
        public static LabelStyle largeBoldPinkLabel;
        public static LabelStyle mediumGrayLabel;
        public static LabelStyle smallBoldOrangeLabel;
        public static LabelStyle smallMediumBoldBlueLabel;
        public static LabelStyle allerRegularSmallGrayLabel;
        public static LabelStyle allerRegularSmallWhiteLabel;

        /**
         * setSkin runs this after TextButtonStyles and before ProgressBarStyles. As with the other
         * loaders, an exception here stops the remaining assignments and propagates out of
         * setSkin.
         */
        private static void loadStyles(Skin skin) {
            smallBlueLabel = skin.a("smallBlue", LabelStyle.class);
            mediumOrangeLabel = skin.a("mediumOrange", LabelStyle.class);
            smallMediumBoldGrayLabel = skin.a("smallMediumBoldGray", LabelStyle.class);
            mediumBoldWhiteLabel = skin.a("mediumBoldWhite", LabelStyle.class);
            allerRegularSmallOrangeLabel = skin.a("allerRegularSmallOrange", LabelStyle.class);
            allerBlueLabel = skin.a("allerBlue", LabelStyle.class);
            extraLargeBoldItalicWhiteLabel = skin.a("extraLargeBoldItalicWhite", LabelStyle.class);
            smallRedLabel = skin.a("smallRed", LabelStyle.class);
            mediumPinkLabel = skin.a("mediumPink", LabelStyle.class);
            mediumDarkGrayLabel = skin.a("mediumDarkGray", LabelStyle.class);
            allerSmallWhiteLabel = skin.a("allerSmallWhite", LabelStyle.class);
            allerGrayLabel = skin.a("allerGray", LabelStyle.class);
            mediumBoldBlueLabel = skin.a("mediumBoldBlue", LabelStyle.class);
            smallOrangeLabel = skin.a("smallOrange", LabelStyle.class);
            mediumBoldRedLabel = skin.a("mediumBoldRed", LabelStyle.class);
            countdownFinished = skin.a("countdownFinished", LabelStyle.class);
            smallGrayLabel = skin.a("smallGray", LabelStyle.class);
            mediumBoldPinkLabel = skin.a("mediumBoldPink", LabelStyle.class);
            largeBoldWhiteLabel = skin.a("largeBoldWhite", LabelStyle.class);
            allerSmallGrayLabel = skin.a("allerSmallGray", LabelStyle.class);
            mediumBoldGrayLabel = skin.a("mediumBoldGray", LabelStyle.class);
            smallBoldRedBrightLabel = skin.a("smallBoldRedBright", LabelStyle.class);
            smallPurpleLabel = skin.a("smallPurple", LabelStyle.class);
            allerPinkLabel = skin.a("allerPink", LabelStyle.class);
            smallBoldBlueLabel = skin.a("smallBoldBlue", LabelStyle.class);
            allerSmallOrangeLabel = skin.a("allerSmallOrange", LabelStyle.class);
            smallMediumBoldWhiteLabel = skin.a("smallMediumBoldWhite", LabelStyle.class);
            smallBoldDarkBlueLabel = skin.a("smallBoldDarkBlue", LabelStyle.class);
            smallMediumWhiteLabel = skin.a("smallMediumWhite", LabelStyle.class);
            mediumBoldYellowLabel = skin.a("mediumBoldYellow", LabelStyle.class);
            smallBoldGrayLabel = skin.a("smallBoldGray", LabelStyle.class);
            mediumPurpleLabel = skin.a("mediumPurple", LabelStyle.class);
            allerExtraLargeBlueLabel = skin.a("allerExtraLargeBlue", LabelStyle.class);
            mediumWhiteLabel = skin.a("mediumWhite", LabelStyle.class);
            smallBoldGreenLabel = skin.a("smallBoldGreen", LabelStyle.class);
            allerWhiteLabel = skin.a("allerWhite", LabelStyle.class);
            mediumBoldBrownLabel = skin.a("mediumBoldBrown", LabelStyle.class);
            smallPinkLabel = skin.a("smallPink", LabelStyle.class);
            // The name default is also passed in the TextButton, Button, CheckBox and TextField
            // loaders. Each of those calls passes its own class, so the same string appears in
            // several groups.
            defaultLabel = skin.a("default", LabelStyle.class);
            smallBoldPinkLabel = skin.a("smallBoldPink", LabelStyle.class);
            smallBoldDarkGrayLabel = skin.a("smallBoldDarkGray", LabelStyle.class);
            extraLargeItalicWhiteLabel = skin.a("extraLargeItalicWhite", LabelStyle.class);
            allerLargeGrayLabel = skin.a("allerLargeGray", LabelStyle.class);
            smallBoldRedLabel = skin.a("smallBoldRed", LabelStyle.class);
            extraLargeBoldWhiteLabel = skin.a("extraLargeBoldWhite", LabelStyle.class);
            largeBoldBlueLabel = skin.a("largeBoldBlue", LabelStyle.class);
            mediumBoldDarkOrangeLabel = skin.a("mediumBoldDarkOrange", LabelStyle.class);
            allerOrangeLabel = skin.a("allerOrange", LabelStyle.class);
            smallBoldWhiteLabel = skin.a("smallBoldWhite", LabelStyle.class);
            smallMediumGrayLabel = skin.a("smallMediumGray", LabelStyle.class);
            mediumBoldRedBrightLabel = skin.a("mediumBoldRedBright", LabelStyle.class);
            smallWhiteLabel = skin.a("smallWhite", LabelStyle.class);
            largeBoldGrayLabel = skin.a("largeBoldGray", LabelStyle.class);
            smallGreenLabel = skin.a("smallGreen", LabelStyle.class);
            mediumBoldOrangeLabel = skin.a("mediumBoldOrange", LabelStyle.class);
            smallBoldBrownLabel = skin.a("smallBoldBrown", LabelStyle.class);
            mediumBoldDarkGrayLabel = skin.a("mediumBoldDarkGray", LabelStyle.class);
            mediumBlueLabel = skin.a("mediumBlue", LabelStyle.class);
            mediumBoldPurpleLabel = skin.a("mediumBoldPurple", LabelStyle.class);
            largeBoldPinkLabel = skin.a("largeBoldPink", LabelStyle.class);
            mediumGrayLabel = skin.a("mediumGray", LabelStyle.class);
            smallBoldOrangeLabel = skin.a("smallBoldOrange", LabelStyle.class);
            smallMediumBoldBlueLabel = skin.a("smallMediumBoldBlue", LabelStyle.class);
            allerRegularSmallGrayLabel = skin.a("allerRegularSmallGray", LabelStyle.class);
            allerRegularSmallWhiteLabel = skin.a("allerRegularSmallWhite", LabelStyle.class);
        }
    }

    /**
     * Text button styles keyed by field name without the Style suffix; defaultStyle reads the name
     * default. setSkin loads these before LabelStyles even though this class is declared after it.
     */
    public static class TextButtonStyles {
        public static TextButton.TextButtonStyle blueLargeStyle;
        public static TextButton.TextButtonStyle largeBoldGrayStyle;
        public static TextButton.TextButtonStyle pinkLargeStyle;
        public static TextButton.TextButtonStyle largeGreenStyle;
        public static TextButton.TextButtonStyle defaultStyle;
        public static TextButton.TextButtonStyle smallGrayStyle;
        public static TextButton.TextButtonStyle largeWhiteStyle;
        public static TextButton.TextButtonStyle orangeStyle;
        public static TextButton.TextButtonStyle smallBoldGrayStyle;
        public static TextButton.TextButtonStyle mediumBoldPinkStyle;
        public static TextButton.TextButtonStyle pinkSmallStyle;
        public static TextButton.TextButtonStyle greenStyle;
        public static TextButton.TextButtonStyle flatBlueLargeStyle;
        public static TextButton.TextButtonStyle mediumBoldBlueStyle;
        public static TextButton.TextButtonStyle smallOrangeStyle;
        public static TextButton.TextButtonStyle largeOrangeStyle;
        public static TextButton.TextButtonStyle mediumGrayStyle;
        public static TextButton.TextButtonStyle hugeOrangeStyle;
        public static TextButton.TextButtonStyle smallBlueStyle;
        public static TextButton.TextButtonStyle largeBoldOrangeStyle;
        public static TextButton.TextButtonStyle mediumBoldGrayStyle;
        public static TextButton.TextButtonStyle mediumBoldOrangeStyle;

        /**
         * Fills each field declared above with the skin.a result for its name. There is no
         * fallback here, so a failing name throws out of setSkin and leaves this group partly
         * updated.
         */
        private static void loadStyles(Skin skin) {
            blueLargeStyle = skin.a("blueLarge", TextButton.TextButtonStyle.class);
            largeBoldGrayStyle = skin.a("largeBoldGray", TextButton.TextButtonStyle.class);
            pinkLargeStyle = skin.a("pinkLarge", TextButton.TextButtonStyle.class);
            largeGreenStyle = skin.a("largeGreen", TextButton.TextButtonStyle.class);
            // Shares the key default with other groups; only the TextButtonStyle class argument
            // sets this call apart.
            defaultStyle = skin.a("default", TextButton.TextButtonStyle.class);
            smallGrayStyle = skin.a("smallGray", TextButton.TextButtonStyle.class);
            largeWhiteStyle = skin.a("largeWhite", TextButton.TextButtonStyle.class);
            orangeStyle = skin.a("orange", TextButton.TextButtonStyle.class);
            smallBoldGrayStyle = skin.a("smallBoldGray", TextButton.TextButtonStyle.class);
            mediumBoldPinkStyle = skin.a("mediumBoldPink", TextButton.TextButtonStyle.class);
            pinkSmallStyle = skin.a("pinkSmall", TextButton.TextButtonStyle.class);
            greenStyle = skin.a("green", TextButton.TextButtonStyle.class);
            flatBlueLargeStyle = skin.a("flatBlueLarge", TextButton.TextButtonStyle.class);
            mediumBoldBlueStyle = skin.a("mediumBoldBlue", TextButton.TextButtonStyle.class);
            smallOrangeStyle = skin.a("smallOrange", TextButton.TextButtonStyle.class);
            largeOrangeStyle = skin.a("largeOrange", TextButton.TextButtonStyle.class);
            mediumGrayStyle = skin.a("mediumGray", TextButton.TextButtonStyle.class);
            hugeOrangeStyle = skin.a("hugeOrange", TextButton.TextButtonStyle.class);
            smallBlueStyle = skin.a("smallBlue", TextButton.TextButtonStyle.class);
            largeBoldOrangeStyle = skin.a("largeBoldOrange", TextButton.TextButtonStyle.class);
            mediumBoldGrayStyle = skin.a("mediumBoldGray", TextButton.TextButtonStyle.class);
            mediumBoldOrangeStyle = skin.a("mediumBoldOrange", TextButton.TextButtonStyle.class);
        }
    }

    /**
     * Styles for the ProgressBar from com.quaderio.ui.widgets, as imported above, keyed by field
     * name without the Style suffix.
     */
    public static class ProgressBarStyles {
        public static ProgressBar.ProgressBarStyle smallBlueStyle;
        public static ProgressBar.ProgressBarStyle greenStyle;
        public static ProgressBar.ProgressBarStyle smallGrayStyle;
        public static ProgressBar.ProgressBarStyle smallBlueRedStyle;
        public static ProgressBar.ProgressBarStyle miniBlueStyle;
        public static ProgressBar.ProgressBarStyle smallPaleGreenStyle;
        public static ProgressBar.ProgressBarStyle smallBluePinkStyle;
        public static ProgressBar.ProgressBarStyle paleGreenStyle;
        public static ProgressBar.ProgressBarStyle smallBlueDarkGrayStyle;
        public static ProgressBar.ProgressBarStyle smallGreenStyle;
        public static ProgressBar.ProgressBarStyle smallPinkStyle;

        /**
         * Several keys here, such as smallBlue, green and smallGray, also appear in
         * TextButtonStyles. The class argument is what differs between those calls.
         */
        private static void loadStyles(Skin skin) {
            smallBlueStyle = skin.a("smallBlue", ProgressBar.ProgressBarStyle.class);
            greenStyle = skin.a("green", ProgressBar.ProgressBarStyle.class);
            smallGrayStyle = skin.a("smallGray", ProgressBar.ProgressBarStyle.class);
            smallBlueRedStyle = skin.a("smallBlueRed", ProgressBar.ProgressBarStyle.class);
            miniBlueStyle = skin.a("miniBlue", ProgressBar.ProgressBarStyle.class);
            smallPaleGreenStyle = skin.a("smallPaleGreen", ProgressBar.ProgressBarStyle.class);
            smallBluePinkStyle = skin.a("smallBluePink", ProgressBar.ProgressBarStyle.class);
            paleGreenStyle = skin.a("paleGreen", ProgressBar.ProgressBarStyle.class);
            smallBlueDarkGrayStyle = skin.a("smallBlueDarkGray", ProgressBar.ProgressBarStyle.class);
            smallGreenStyle = skin.a("smallGreen", ProgressBar.ProgressBarStyle.class);
            smallPinkStyle = skin.a("smallPink", ProgressBar.ProgressBarStyle.class);
        }
    }

    /**
     * Plain button styles. This group has no instance alias on SkinAssets, so callers read it
     * through the class name, as in ButtonStyles.facebookStyle.
     */
    public static class ButtonStyles {
        public static Button.ButtonStyle defaultStyle;
        public static Button.ButtonStyle facebookStyle;
        public static Button.ButtonStyle flatDisabledStyle;
        public static Button.ButtonStyle hugeOrangeStyle;

        /**
         * Runs after ProgressBarStyles and before CheckBoxStyles in setSkin. A throw here leaves
         * both later groups unchanged.
         */
        private static void loadStyles(Skin skin) {
            defaultStyle = skin.a("default", Button.ButtonStyle.class);
            facebookStyle = skin.a("facebook", Button.ButtonStyle.class);
            flatDisabledStyle = skin.a("flatDisabled", Button.ButtonStyle.class);
            hugeOrangeStyle = skin.a("hugeOrange", Button.ButtonStyle.class);
        }
    }

    /**
     * Check box style group, keyed by field name without the Style suffix and reachable only
     * through the class name, with no instance alias.
     */
    public static class CheckBoxStyles {
        public static CheckBox.CheckBoxStyle defaultStyle;
        public static CheckBox.CheckBoxStyle blueMediumBoldBlueStyle;
        public static CheckBox.CheckBoxStyle blueMediumBoldGrayStyle;
        public static CheckBox.CheckBoxStyle mediumGrayStyle;
        public static CheckBox.CheckBoxStyle squareMediumBoldGrayStyle;
        public static CheckBox.CheckBoxStyle mediumBoldGrayStyle;

        /**
         * Overwrites each check box style on every setSkin call. defaultStyle again uses the
         * shared name default, paired with CheckBoxStyle.class.
         */
        private static void loadStyles(Skin skin) {
            defaultStyle = skin.a("default", CheckBox.CheckBoxStyle.class);
            blueMediumBoldBlueStyle = skin.a("blueMediumBoldBlue", CheckBox.CheckBoxStyle.class);
            blueMediumBoldGrayStyle = skin.a("blueMediumBoldGray", CheckBox.CheckBoxStyle.class);
            mediumGrayStyle = skin.a("mediumGray", CheckBox.CheckBoxStyle.class);
            squareMediumBoldGrayStyle = skin.a("squareMediumBoldGray", CheckBox.CheckBoxStyle.class);
            mediumBoldGrayStyle = skin.a("mediumBoldGray", CheckBox.CheckBoxStyle.class);
        }
    }

    /**
     * Text field styles, keyed by field name without the Style suffix and reachable through the
     * TextFields or textFieldStyles instance as well as the class name.
     */
    public static class TextFieldStyles {
        public static TextField.TextFieldStyle defaultStyle;
        public static TextField.TextFieldStyle mediumBoldBlackStyle;
        public static TextField.TextFieldStyle mediumGrayStyle;
        public static TextField.TextFieldStyle mediumBoldGrayStyle;

        /**
         * The last loader setSkin calls. When it completes without an exception, every style group
         * reflects the skin passed to that setSkin call.
         */
        private static void loadStyles(Skin skin) {
            defaultStyle = skin.a("default", TextField.TextFieldStyle.class);
            mediumBoldBlackStyle = skin.a("mediumBoldBlack", TextField.TextFieldStyle.class);
            mediumGrayStyle = skin.a("mediumGray", TextField.TextFieldStyle.class);
            mediumBoldGrayStyle = skin.a("mediumBoldGray", TextField.TextFieldStyle.class);
        }
    }
}
